package com.renvadex.deals.v3.controller;

import com.renvadex.deals.util.ShockingDealsDb;

import java.util.Observable;

/**
 * 웹컨텐츠에 찜하기 된 상태를 설정하기 위해 사용
 */
public class LikeStateController {

    /**
     * Observable.setChanged is protected; overriding it here lets this package call it on the
     * observable.
     */
    public class LikeObservable extends Observable {
        @Override
        protected synchronized void setChanged() {
            super.setChanged();
        }
    }

    private static LikeStateController instance;
    private LikeObservable observable;

    public static LikeStateController getInstance() {
        if (instance == null) {
            instance = new LikeStateController();
            // The observable is created once, together with the singleton.
            instance.ensureObservable();
        }
        return instance;
    }

    private void ensureObservable() {
        if (observable == null) {
            observable = new LikeObservable();
        }
    }

    /**
     * 찜 상태를 저장하고, 저장되면 옵저버들에게 "찜"이 변경 되었다고 알린다.
     * @param key [기획전] dispNo, [상품] prdNo
     * @param liked true 일 때만 옵저버들에게 알린다
     */
    public void notifyLike(final String key, final boolean liked) {
        // The DB update runs on a new thread, so observers are notified on that worker thread, not
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Observers hear of the change only when the DB write reports success and liked is
                // true. liked false still stores the key.
                if (ShockingDealsDb.peekInstance().updateOrInsertContentsLike(key)) {
                    if (liked) {
                        observable.setChanged();
                        observable.notifyObservers(key);
                    }
                }
            }
        }).start();
    }
}
