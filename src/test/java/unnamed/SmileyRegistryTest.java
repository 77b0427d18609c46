package unnamed;

import android.content.Context;

import com.alibaba.mobileim.fundamental.model.YWIMSmiley;
import com.alibaba.mobileim.ui.chat.widget.YWSmilyMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The emoticon packs the app's start registers with the chat SDK: each code "[type_n]" pairs with the drawable
 * emoticon_type_n, and the same picture is packaged as the asset emoticon/type/emoticon_type_n.png that the emoji
 * keyboard and EmoticonUtils read.
 */
@RunWith(RobolectricTestRunner.class)
public class SmileyRegistryTest {

    @Test
    public void theStartRegistersThreePacksWhoseCodesPairWithTheirPictures() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // each start in this JVM registers the packs again: the last three are this start's
        List<YWIMSmiley> all = YWSmilyMgr.getSmileys();
        assertTrue(YWSmilyMgr.isDefaultSmileyHidden());
        assertTrue(all.size() >= 3 && all.size() % 3 == 0);
        List<YWIMSmiley> packs = all.subList(all.size() - 3, all.size());
        int[] sizes = {179, 70, 101};
        for (int p = 0; p < packs.size(); p++) {
            YWIMSmiley pack = packs.get(p);
            assertEquals(sizes[p], pack.size());
            for (int i = 0; i < pack.size(); i++) {
                String code = pack.getCode(i);
                String type = code.substring(1, code.lastIndexOf('_'));
                assertEquals("[" + type + "_" + i + "]", code);
                assertEquals("emoticon_" + type + "_" + i, app.getResources().getResourceEntryName(pack.getResId(i)));
                try (InputStream in = app.getAssets().open("emoticon/" + type + "/emoticon_" + type + "_" + i + ".png")) {
                    assertTrue(in.read() != -1);
                }
            }
        }
    }
}
