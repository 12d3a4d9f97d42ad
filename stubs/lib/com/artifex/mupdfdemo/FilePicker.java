// Stand-in for the PDF renderer (MuPDF's Android viewer classes): picking a file for a document.
package com.artifex.mupdfdemo;

/**
 * A request of the viewer to pick a file; the screen showing the document answers it through
 * {@link FilePickerSupport}.
 */
public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
