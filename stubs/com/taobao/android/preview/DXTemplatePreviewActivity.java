// Stand-in for the DinamicX template preview SDK's screen (com.taobao.android.preview.DXTemplatePreviewActivity):
// only its hook interface, which an app implements to take part in a preview; the preview tool is not in this build.
package com.taobao.android.preview;

public class DXTemplatePreviewActivity {

    public interface DXPreviewInterface {
    }
}
