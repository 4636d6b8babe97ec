package com.dalrator.sdk.ui.module.login;

import java.util.ArrayList;
import java.util.List;

/** A file to upload: the form field it goes under and its path. */
public class UploadFile {
    public String fileName;
    public String filePath;

    /**
     * The files at the given paths, under "images" when there is one and "images[]" when there
     * are more; none for null.
     */
    public static ArrayList<UploadFile> getUploadFiles(List originFiles) {
        ArrayList<UploadFile> files = new ArrayList<UploadFile>();
        if (originFiles == null)
            return files;
        for (Object path : originFiles) {
            UploadFile file = new UploadFile();
            file.fileName = originFiles.size() == 1 ? "images" : "images[]";
            file.filePath = String.valueOf(path);
            files.add(file);
        }
        return files;
    }
}
