package com.brilaria.zxy.app;

import android.support.v4.content.FileProvider;

/**
 * The app's own FileProvider (authority "<package>.fileProvider"), so that it does not clash with
 * a library's provider.
 */
public class CustomFileProvider extends FileProvider {
}
