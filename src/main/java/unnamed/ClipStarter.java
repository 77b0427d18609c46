/*
 * Builds an intent that opens the ClipUtil activity with an input image path and an output path,
 * and stores the callback in a static field shared by all instances; start() launches that intent
 * from the given context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brilaria.zxy.presentation.scenes.clip.ClipCallBack;
import com.brilaria.zxy.presentation.scenes.clip.ClipUtil;

public class ClipStarter {
    public static ClipCallBack clipCallBack;
    Intent intent;
    Context context;

    public ClipStarter(ClipCallBack clipCallBack_, String imageUrl, String outputUrl, Context context_) {
        clipCallBack = clipCallBack_;
        intent = new Intent(context_, ClipUtil.class);
        intent.putExtra("imagePath", imageUrl);
        intent.putExtra("outputPath", outputUrl);
        context = context_;
    }

    public void start() {
        context.startActivity(intent);
    }
}
