/*
 * Base for named plugins; the context is set through the public field and read by subclasses.
 */
package unnamed;

import android.content.Context;

public abstract class Plugin {
    
    public Context mContext;

    protected final Context getContext() {
	    return mContext;
    }

    public abstract String getPluginName();

}
