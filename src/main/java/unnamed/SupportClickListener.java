/*
 * Handles every button on the support screen. The FAQ, rating and social buttons all fall through
 * to one branch that opens the link stored in the tapped view's tag. The contact button builds an
 * e-mail: the recipient is its tag with "mailto:" removed, the subject holds the app name and
 * version, and the body is a diagnostic footer built at tap time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.renvolin.android.islikely.R;
import com.valteno.android.common.application.WDTBaseApplication;

final class SupportClickListener implements View.OnClickListener
    {
        
        final SupportFragment owner;
        
        
        SupportClickListener(SupportFragment owner)
            {
            this.owner = owner;
            }
        
        
        // Diagnostic footer appended to support e-mails
        private String buildDiagnostics(SupportFragment fragment)
            {
            StringBuilder sb = new StringBuilder();
            // The header line reads like "Android <name> <version> (Android 9, SDK 28)" once the
            // release and SDK level are added below.
            sb.append("\n\n---\n").append("Please include the following diagnostic information:").append('\n').append("Android ").append(ResourceUtils.getStringByName("appName")).append(" ").append(WDTBaseApplication.getInstance().getVersionName()).append(" (Android ");
            String release = Build.VERSION.RELEASE;
            int sdkInt = Build.VERSION.SDK_INT;
            sb.append(release).append(", SDK ").append(sdkInt + ")").append('\n').append("Device:" + Build.MANUFACTURER + " " + Build.MODEL).append('\n').append("GPS Provider Tracking: ");
            // getActivity() is used directly, so the fragment must be attached when the footer is
            // built.
            LocationManager manager = (LocationManager)fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
            String gpsStatus = "Disabled";
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                gpsStatus = "Enabled";
                }
            sb.append(gpsStatus).append('\n').append("Push purchased: ");
            // The device id and token lines are added only when the upgrade flag is set and
            // PushManager has an instance.
            boolean upgraded = PrefsStore.getBoolean("weatherRadioUpgraded");
            if (upgraded)
                {
                sb.append("yes\n");
                if (PushManager.getInstance() != null)
                    {
                    PushManager pm = PushManager.getInstance();
                    sb.append("Device Id: " + pm.client.vendorDeviceId).append("\nDevice Token: " + PushManager.getInstance().client.registrationToken);
                    }
                }
            else {
                sb.append("no\n");
                }
            // The network provider line comes after the purchase block, which makes it the
            // footer's last line.
            String providerStatus = "Disabled";
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                providerStatus = "Enabled";
                }
            sb.append("Network Provider Tracking: ").append(providerStatus).append('\n');
            return sb.toString();
            }
        
        
        @Override
        public final void onClick(View view)
            {
            // The first four cases have empty bodies and no break, so they all run the
            // google_plus_button branch.
            switch (view.getId())
                {
                case R.id.faq_link: {
                    }
                case R.id.app_rating_button: {
                    }
                case R.id.twitter_button: {
                    }
                case R.id.facebook_button: {
                    }
                case R.id.google_plus_button: {
                    // The tag must hold the target link; a view with no tag throws
                    // NullPointerException at toString.
                    String link = view.getTag().toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(link);
                    intent.setData(uri);
                    this.owner.startActivity(intent);
                    break;
                    }
                case R.id.contact_support_button: {
                    String email = view.getTag().toString();
                    // A tag of the form mailto:<address> becomes just the address, the single
                    // entry in the recipient array.
                    String newEmail = email.replace("mailto:", "");
                    String[] recipients = new String[1];
                    recipients[0] = newEmail;
                    String appName = ResourceUtils.getStringByName("app_name");
                    String versionName = WDTBaseApplication.getInstance().getVersionName();
                    StringBuilder subjectBuilder = new StringBuilder();
                    // For app name "<app>", version name 2.1 and version code 21, the subject is
                    // "<app> Support 2.1 (21)".
                    subjectBuilder.append(appName).append(" Support ").append(versionName).append(" (").append(WDTBaseApplication.getInstance().getVersionCode()).append(')');
                    String subject = subjectBuilder.toString();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    // This second setType replaces the earlier "text/plain", so the intent is sent
                    // with type "plain/text".
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_TEXT, this.buildDiagnostics(this.owner));
                    this.owner.startActivity(intent);
                    }
                }
            }
        }
