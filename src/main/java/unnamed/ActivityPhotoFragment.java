/*
 * Lets the user attach a picture to each activity, with one row per activity id in the stored
 * order. onCreate loads the stored map from activity id to image path, and onActivityCreated
 * builds each row from it: a label, a photo box and a close box. The photo box and close box in a
 * row share one SlotTag. Tapping a photo box stores the row's slot in pendingSlot and opens an
 * image picker. onActivityResult turns the picked content into a file path and runs PhotoLoadTask
 * for that slot. The task decodes and caches a small and a screen-sized bitmap, records the path,
 * then updates the row and calls changeListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityPhotoFragment extends Fragment {

    private TextView backButton;
    /**
     * Maps activity id to the chosen image path. It is read from and written back to prefs under
     * "activityPhotoMapping", and an id with no entry has no photo.
     */
    HashMap<String, Object> photoMapping;
    /**
     * Filled in row order, so index i holds row i's photo box; closeViews below matches it index
     * for index.
     */
    ArrayList<ImageView> photoViews;
    ArrayList<ImageView> closeViews;

    /**
     * Slot of the row whose picker is open, or -1 when none is. AddPhotoClickListener sets it,
     * onActivityResult passes it to PhotoLoadTask, and a successful load resets it to -1.
     */
    int pendingSlot = -1;
    static int requestCode = 1;

    public SettingsBackListener pickerListener;
    /**
     * Called after every successful load without a null check, so it must be set before a picked
     * image finishes loading.
     */
    public PhotoChangeListener changeListener;

    /**
     * One instance of each serves every row. A listener tells rows apart by the SlotTag on the
     * clicked view, not by which listener fired.
     */
    private View.OnClickListener addClickListener = new AddPhotoClickListener(this);
    private View.OnClickListener removeClickListener = new RemovePhotoClickListener(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. onActivityCreated reads it for each row, and loadBitmap adds entries and
        // saves the whole map again.
        photoMapping = PrefsStore.getMap("activityPhotoMapping");
        photoViews = new ArrayList<ImageView>();
        closeViews = new ArrayList<ImageView>();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View photoView = layoutInflater.inflate(R.layout.activity_photo_view, viewGroup, false);

        backButton = (TextView)photoView.findViewById(R.id.photo_back);
        // Only licensed builds get the arrow icon and a click handler; otherwise the label does
        // nothing when tapped.
        if(WDTIsLikelyApplication.isLicensed()) {
            backButton.setCompoundDrawablePadding(5);
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow_green, 0, 0, 0);
            backButton.setOnClickListener(new PhotoBackClickListener(this));
        }

        return photoView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Slot index. Each row's photo and close views land at index slot in photoViews and
        // closeViews, and PhotoLoadTask looks them up by that index.
        int slot = 0;
        LinearLayout list = (LinearLayout)getView().findViewById(R.id.photo_list);
        // Row width is a fixed 450 pixels. The label's weight of 1 lets it take whatever width the
        // two 60-pixel boxes leave.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(450, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
        labelLayoutParams.weight = 1;
        // shared by the photo and the close box of every row
        LinearLayout.LayoutParams photoBoxLayoutParams = new LinearLayout.LayoutParams(60, 60);
        photoBoxLayoutParams.setMargins(0, 0, 10, 0);

        // This array sets both the row order and the slot numbers, so the id at position 3 gets
        // slot 3.
        String[] order = PrefsStore.getStringArray("activityIdsOrdered");

        for(String aid: order) {
            String activityName = ActivityConditions.getInstance().getActivityName(aid);
            Logger.log();

            // An empty path means no photo. It drives the plus icon, the hidden close box and
            // hasPhoto being false.
            String photoPath = "";
            if(photoMapping.containsKey(aid)) {
                photoPath = (String)photoMapping.get(aid);
            }
            // The same object goes on both boxes, so a hasPhoto change made through one box is
            // seen through the other.
            SlotTag tag = new SlotTag();
            tag.slotIndex = slot;
            tag.activityId = aid;
            tag.hasPhoto = !photoPath.equals("");

            LinearLayout rowBox = new LinearLayout(getActivity());
            rowBox.setGravity(Gravity.CENTER_VERTICAL);
            rowBox.setOrientation(LinearLayout.HORIZONTAL);
            rowBox.setPadding(5, 5, 5, 5);
            rowBox.setLayoutParams(rowLayoutParams);

            TextView activityLabel = new TextView(getActivity());
            activityLabel.setGravity(Gravity.CENTER_VERTICAL);
            activityLabel.setLayoutParams(labelLayoutParams);
            activityLabel.setTextSize(20.0f);
            activityLabel.setPadding(10, 0, 0, 0);
            activityLabel.setTextColor(Color.WHITE);
            activityLabel.setText(activityName);

            ImageView photoView = new ImageView(getActivity());
            photoView.setAdjustViewBounds(true);
            photoView.setLayoutParams(photoBoxLayoutParams);
            // With no photo the box shows a green-tinted plus. With a photo it shows the small
            // bitmap cached earlier under the id plus "_small".
            if (photoPath.equals("")) {
                photoView.setImageResource(R.drawable.plus);
                photoView.setColorFilter(Color.GREEN);
            } else {
                photoView.setImageBitmap(ImageCache.load("activityPhotos", aid + "_small"));
            }
            photoView.setTag(tag);
            photoView.setOnClickListener(addClickListener);
            photoViews.add(photoView);

            ImageView closeBox = new ImageView(getActivity());
            closeBox.setAdjustViewBounds(true);
            closeBox.setLayoutParams(photoBoxLayoutParams);
            closeBox.setImageResource(R.drawable.adbar_close);
            // The close box appears only for rows that already have a photo.
            if(photoPath.equals("")) {
                closeBox.setVisibility(View.GONE);
            } else {
                closeBox.setVisibility(View.VISIBLE);
            }
            closeBox.setTag(tag);
            closeBox.setOnClickListener(removeClickListener);
            closeViews.add(closeBox);
            rowBox.addView(activityLabel);
            rowBox.addView(photoView);
            rowBox.addView(closeBox);
            list.addView(rowBox);

            // Incremented once per row, so slot always equals the row's index in photoViews and
            // closeViews.
            slot++;
        }
    }

    /**
     * Only RESULT_OK with non-null data goes on. A cancelled picker does nothing, and pendingSlot
     * keeps its value.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if(data != null) {
                Uri selectedImage = data.getData();
                // Resolves the content Uri to a file path through the DATA column. No row, no such
                // column or a null path gives the "could not be used" toast.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // The query can return null; that case shows the "could not be accessed" toast.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex gives -1 when the column is missing, and that case is treated
                    // the same as having no row.
                    String imagePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;

                    // The cursor is closed before the path is used, so it is released on every
                    // branch.
                    cursor.close();

                    if(imagePath != null) {
                        IsLikelyMainActivity homeAct = (IsLikelyMainActivity) getActivity();
                        // Covers the screen and swallows touches while loading, until the load ends.
                        homeAct.contentView.setVisibility(View.VISIBLE);
                        homeAct.contentView.setOnTouchListener(new ConsumeTouchListener(homeAct));
                        // pendingSlot is read at this moment, so the task writes to the row that
                        // was tapped even if pendingSlot changes later.
                        ThreadUtils.executeAsyncTask(new PhotoLoadTask(imagePath, pendingSlot));
                    } else {
                        Toast.makeText(getActivity(), "Image could not be used", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Image could not be accessed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Decodes and stores the image off the main thread in doInBackground, then updates the row on
     * the main thread in onPostExecute.
     */
    final class PhotoLoadTask extends AsyncTask<Object, Void, Bitmap> {

        private String path;
        private int slot;

        public PhotoLoadTask(String path, int slot) {
            this.path = path;
            this.slot = slot;
        }

        protected Bitmap doInBackground(Object[] params) {
            // The params are ignored; the path and slot come from the constructor.
            return loadBitmap();
        }

        protected void onPostExecute(Bitmap bitmap) {
            // The cover goes whether or not the image could be decoded.
            IsLikelyMainActivity homeAct = (IsLikelyMainActivity)getActivity();
            homeAct.contentView.setVisibility(View.GONE);
            homeAct.contentView.setOnTouchListener(null);
            // A null bitmap leaves the row as it was and pendingSlot unchanged.
            if(bitmap != null) {
                ImageView photoBox = photoViews.get(slot);
                ImageView closeView = closeViews.get(slot);
                photoBox.setImageBitmap(bitmap);
                // Removes the green tint the plus icon had.
                photoBox.clearColorFilter();
                SlotTag tag = (SlotTag)photoBox.getTag();
                tag.hasPhoto = true;
                photoBox.setTag(tag);
                // This is the same object already on both views, so setting it again keeps the two
                // boxes in step.
                closeView.setTag(tag);
                closeView.setVisibility(View.VISIBLE);
                changeListener.onPhotosChanged();
                pendingSlot = -1;
            }
        }

        /**
         * Returns null, and stores nothing, when the sampled decode fails. On success it replaces
         * the small cached image, records the path in the map and prefs, and then saves a
         * screen-sized copy as "_large". An IOException while reading that copy is only printed;
         * the small image and the path are already stored, and the sampled bitmap is still
         * returned.
         */
        private Bitmap loadBitmap() {
            Bitmap b = BitmapUtils.decodeSampled(path);
            if(b != null) {
                ImageView photoBox = photoViews.get(slot);
                SlotTag tag = (SlotTag)photoBox.getTag();
                // The old entry is removed before the new one is saved.
                ImageCache.remove("activityPhotos", tag.activityId + "_small");
                ImageCache.save("activityPhotos",tag.activityId + "_small" , b);
                // The old large image is removed before the file is reopened, so if the full
                // decode fails no stale large image is left for the new photo.
                ImageCache.remove("activityPhotos", tag.activityId + "_large");
                photoMapping.put(tag.activityId, path);
                PrefsStore.putMap(photoMapping, "activityPhotoMapping");
                PrefsStore.apply();

                try (FileInputStream fs = new FileInputStream(path)) {
                    // Sets displayMetrics so the full decode is scaled to the screen's width and
                    // height in pixels.
                    DisplayUtils.initialize(getActivity().getWindowManager());
                    Bitmap fullBitmap = BitmapUtils.decodeScaledStream(fs,
                            DisplayUtils.displayMetrics.widthPixels, DisplayUtils.displayMetrics.heightPixels);
                    ImageCache.save("activityPhotos",tag.activityId + "_large" , fullBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return b;
        }
    }

    /**
     * Identifies a row: its slot index into photoViews and closeViews, its activity id, and
     * whether it has a photo.
     */
    final class SlotTag {
        int slotIndex;
        String activityId;
        boolean hasPhoto = false;
    }
}
