// Stand-in for FilePicker (droidninja.filepicker.FilePickerConst): the request code and result key of pickFile.
package droidninja.filepicker;

public class FilePickerConst {
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
