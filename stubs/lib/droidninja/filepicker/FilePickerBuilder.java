// Stand-in for FilePicker (droidninja.filepicker.FilePickerBuilder): asks FilePickerActivity to pick documents of
// the added file types (by extension), up to the max count; the answer comes back to the caller's
// onActivityResult with request code 234 and the Uris under "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

public class FilePickerBuilder {
    private int maxCount = 9;
    private boolean videoPicker;
    private boolean imagePicker;
    private boolean docSupport = true;
    private int theme;
    private final ArrayList<String> mimeTypes = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        videoPicker = enable;
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        imagePicker = enable;
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        docSupport = enable;
        return this;
    }

    /**
     * The title and drawable are ignored here, and each extension only widens the MIME filter,
     * unlike FilePicker, which shows the added type as its own tab with that label and icon.
     */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null && !mimeTypes.contains(type)) {
                mimeTypes.add(type);
            }
        }
        return this;
    }

    /**
     * The theme is stored but never passed to the picker screen, unlike FilePicker, which styles
     * its picker activity with it.
     */
    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Activity activity) {
        ArrayList<String> types = new ArrayList<>(mimeTypes);
        if (imagePicker) {
            types.add("image/*");
        }
        if (videoPicker) {
            types.add("video/*");
        }
        if (docSupport) {
            types.add("application/pdf");
            types.add("application/msword");
            types.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            types.add("application/vnd.ms-excel");
            types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            types.add("application/vnd.ms-powerpoint");
            types.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            types.add("text/plain");
        }
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_MIME_TYPES, types);
        activity.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }
}
