/*
 * Lazily created singleton that builds emotion panel fragments; both factory methods put the
 * requested emotion map type into a Bundle under the same key and pass it to the fragment's
 * newInstance.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.brilaria.zxy.presentation.scenes.comment.Fragment.EmotionLayoutFragment;
import com.brilaria.zxy.presentation.scenes.comment.Fragment.ScrollEmotionLayoutFragment;

public class EmotionFragmentFactory {
    private static EmotionFragmentFactory instance;

    private EmotionFragmentFactory() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer check from each creating one.
     */
    public static EmotionFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (EmotionFragmentFactory.class) {
                if (instance == null) {
                    instance = new EmotionFragmentFactory();
                }
            }
        }
        return instance;
    }

    public Fragment createEmotionFragment(String emotionMapType) {
        Bundle args = new Bundle();
        args.putString("EMOTION_MAP_TYPE", emotionMapType);
        EmotionLayoutFragment fragment =
                EmotionLayoutFragment.newInstance(EmotionLayoutFragment.class, args);
        return fragment;
    }

    public ScrollEmotionLayoutFragment createScrollEmotionFragment(
            String emotionMapType,
            AdapterView.OnItemClickListener emotionItemClickListener) {
        Bundle args = new Bundle();
        args.putString("EMOTION_MAP_TYPE", emotionMapType);
        ScrollEmotionLayoutFragment fragment =
                ScrollEmotionLayoutFragment.newInstance(ScrollEmotionLayoutFragment.class, args);
        // The click listener is not in the argument Bundle, so it is set on the fragment after
        // creation.
        fragment.setOnEmotionItemClickListener(emotionItemClickListener);
        return fragment;
    }
}
