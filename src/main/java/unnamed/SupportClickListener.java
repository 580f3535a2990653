package unnamed;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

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
            sb.append("\n\n---\n").append("Please include the following diagnostic information:").append('\n').append("Android ").append(ResourceUtils.getStringByName("appName")).append(" ").append(WDTBaseApplication.getInstance().getVersionName()).append(" (Android ");
            String release = Build.VERSION.RELEASE;
            int sdkInt = Build.VERSION.SDK_INT;
            sb.append(release).append(", SDK ").append(sdkInt + ")").append('\n').append("Device:" + Build.MANUFACTURER + " " + Build.MODEL).append('\n').append("GPS Provider Tracking: ");
            LocationManager manager = (LocationManager)fragment.getActivity().getSystemService("location");
            String gpsStatus = "Disabled";
            if (manager.isProviderEnabled("gps"))
                {
                gpsStatus = "Enabled";
                }
            sb.append(gpsStatus).append('\n').append("Push purchased: ");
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
            String providerStatus = "Disabled";
            if (manager.isProviderEnabled("network"))
                {
                providerStatus = "Enabled";
                }
            sb.append("Network Provider Tracking: ").append(providerStatus).append('\n');
            return sb.toString();
            }
        
        
        @Override
        public final void onClick(View view)
            {
            switch (view.getId())
                {
                case 2131624135: {
                    }
                case 2131624137: {
                    }
                case 2131624138: {
                    }
                case 2131624139: {
                    }
                case 2131624140: {
                    String link = view.getTag().toString();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(link);
                    intent.setData(uri);
                    this.owner.startActivity(intent);
                    break;
                    }
                case 2131624136: {
                    String email = view.getTag().toString();
                    String replacement = "mailto:";
                    String emptyString = "";
                    String newEmail = email.replace(replacement, emptyString);
                    String[] recipients = new String[1];
                    recipients[0] = newEmail;
                    Object appName = ResourceUtils.getStringByName("app_name");
                    String versionName = WDTBaseApplication.getInstance().getVersionName();
                    StringBuilder subjectBuilder = new StringBuilder();
                    subjectBuilder.append(appName).append(" Support ").append(versionName).append(" (").append(WDTBaseApplication.getInstance().getVersionCode()).append((char) 41);
                    String subject = subjectBuilder.toString();
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.EMAIL", recipients);
                    intent.setType("plain/text");
                    intent.putExtra("android.intent.extra.TEXT", this.buildDiagnostics(this.owner));
                    this.owner.startActivity(intent);
                    }
                }
            }
        }
