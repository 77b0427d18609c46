/*
 * Receives either the cropped file's output path or an error message.
 */
package com.brilaria.zxy.presentation.scenes.clip;

public interface ClipCallBack
{
    void clipSuccess(String outputPath);

    void clipError(String message);
}
