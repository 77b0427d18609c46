/*
 * Intent extra keys for the source image path and the crop output path.
 */
package com.brilaria.zxy.presentation.scenes.clip;

public interface Constants
{
    String imagePath = "imagePath";
    String outputPath = "outputPath";
}
