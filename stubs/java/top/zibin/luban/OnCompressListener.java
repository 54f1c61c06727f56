/*
 * Stand-in for top.zibin.luban.OnCompressListener (Luban image compressor), which is not served.
 * Callbacks of Luban.Builder.launch(), called on the main thread for each image.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
