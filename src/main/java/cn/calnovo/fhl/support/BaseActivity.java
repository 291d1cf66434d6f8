package cn.calnovo.fhl.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import cn.calnovo.fhl.AppManager;
import cn.calnovo.fhl.util.RxBus;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: joins AppManager while alive, binds ButterKnife after setContentView and
 * keeps the RxBus subscriptions made with regist until onDestroy.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Runs its work on the main thread by posting to a main-looper Handler.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Binds the @BindView fields and @OnClick methods of the subclass to the new layout. The
     * binding is not undone in onDestroy, since subclasses still use bound views (the map view)
     * after calling super.onDestroy().
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * Delivers every RxBus event of the given type to action on the main thread until this
     * activity is destroyed. Events posted faster than the main thread takes them are buffered.
     */
    protected <T> void regist(Class<T> eventType, Action1<T> action) {
        mSubscriptions.add(RxBus.getDefault().toObservable(eventType)
                .onBackpressureBuffer()
                .observeOn(MAIN_THREAD)
                .subscribe(action));
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
