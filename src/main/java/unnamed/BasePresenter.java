/*
 * Holds the attached view between attachView and detachView; after detachView the public view
 * field is null until the next attach.
 */
package unnamed;

import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

public class BasePresenter<V extends IView> implements IPresenter<V> {
    
    public V view;
    
    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
