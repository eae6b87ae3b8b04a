package com.renvadex.deals.v3.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 쉐이크 이벤트 핸들러
 */

public class ShakeDetector {

    private static ShakeDetector instance;
    private ShakeObservable observable;

    /**
     * Set by startShake so the first sensor event restarts the timing.
     */
    private boolean justStarted = false;

    private Vibrator vibrator;

    private long lastTime;

    private float acceleration;
    /**
     * x,y,z : 센서 실시간 값
     * lastX, lastY, lastZ : 센서 이전 값, 이벤트 발생시 변동 값을 측정하기 위해 현재 값과 비교
     */
    private float x,y,z,lastX,lastY,lastZ = 0.0f;

    public static ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
            instance.ensureObservable();
        }
        return instance;
    }

    private void ensureObservable() {
        if (observable == null) {
            observable = new ShakeObservable();
        }
    }

    private void initVibrator(Context context) {
        if (context != null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * 쉐이크 종료
     */
    public void stopShake(Context context, Observer observer) {
        if (context == null) return;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometerSensor != null) {
            // Registration followed by unregisterListener below leaves the listener unregistered
            // whether or not a sensor exists.
            sensorManager.registerListener(instance.listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        sensorManager.unregisterListener(listener);

        if (observer == null) {
            // A null observer removes every observer.
            observable.deleteObservers();
        } else {
            observable.deleteObserver(observer);
        }
    }

    /**
     * 쉐이크 시작
     */
    public void startShake(Context context, Observer observer) {
        if (context == null) return;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometerSensor != null) {
            // Without an accelerometer, nothing is registered and the observer is not added, so no
            // callbacks ever arrive.
            sensorManager.registerListener(instance.listener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            observable.addObserver(observer);
            justStarted = true;

            initVibrator(context);
        }


    }

    private SensorEventListener listener = new SensorEventListener() {

        private Timer timer;
        private ShakeTimerTask timerTask;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long currentTime = System.currentTimeMillis();

                if (justStarted) {
                    // 시작 시점 기준 시간 초기화.
                    lastTime = currentTime + 101L;
                    justStarted = false;
                }

                // 시간에 따른 변동값 변화 계산을 위한 시간값 차이
                long intervalTime = (currentTime - lastTime);

                // 흔들렸는지 판별하기 위해 지난 시간을 구함.
                if (intervalTime > 5000) { // 마지막 이벤트 시간(혹은 시작 시간부터) 현재까지 5초가 넘게 흔들리지 않음 --> 흔들림 종료
                    // Integer 1 is the end signal, see isShakeEvent. It is sent on every later
                    // event until observers stop detection, because lastTime does not advance.
                    observable.setChanged();
                    observable.notifyObservers(1);
                    return; // 종료 처리 후 return
                }
                // At most one sample per second. Events in between only update lastX/Y/Z.
                if (intervalTime > 1000) {
                    // acceleration = |change in x+y+z| / ms * 10000. A sum change of 6.0 over 1200
                    // ms gives exactly 50, which is not enough.
                    lastTime = currentTime;
                    x = event.values[0];
                    y = event.values[1];
                    z = event.values[2];

                    // 가속도 변화를 구하기 위해 x,y,z 센서값을 더하고 이전 이벤트에서 얻은 x,y,z 별 센서값의 합을 빼서 절대값을 얻음
                    acceleration = Math.abs(x + y + z - lastX - lastY - lastZ) / intervalTime * 10000;

                    // 가속도가 최소 임계치 보다 큰 경우만 흔드림 이벤트를 고려
                    if (acceleration > 50) {
                        // 이벤트 발생 알림
                        observable.setChanged();
                        // No argument, so observers receive null, which isShakeEvent treats as a
                        // shake.
                        observable.notifyObservers();

                        // 진동 발생
                        vibrate();

                        // 흔들리는 상태 유지 중이면 계속 타이머 리셋
                        resetTimer();
                    }
                }

                // Updated on every event, so the next sample is compared with the immediately
                // preceding event, not the previous sample.
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            }
        }

        /**
         * 흔들림이 이어지는 동안 종료 판정 타이머를 다시 건다.
         */
        private void resetTimer() {
            // The old task is flagged to only mark a reset when it fires. Each call still creates
            // a new Timer with its own thread.
            if (timerTask != null) {
                timerTask.requestReset();
                synchronized (timerTask) {
                    scheduleTimer();
                }
            } else {
                scheduleTimer();
            }
        }

        private void scheduleTimer() {
            timer = new Timer();
            timerTask = new ShakeTimerTask(timer);
            timerTask.markReset();
            timer.schedule(timerTask, 5000L);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void vibrate() {
        vibrator.vibrate(1000L);
    }

    class ShakeTimerTask extends TimerTask {

        private Timer timer;
        private Boolean resetPending = false;
        private long lastResetTime = 0;

        public ShakeTimerTask(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            if (resetPending) {

                markReset();
                resetPending = false;
            } else {

                // A task runs about 5000 ms after markReset, so this passes unless it fires more
                // than 100 ms early.
                if (System.currentTimeMillis() - lastResetTime > 4900) {
                    observable.setChanged();
                    observable.notifyObservers(1);
                }
            }
        }

        public void markReset() {
            lastResetTime = System.currentTimeMillis();
        }

        public void requestReset() {
            resetPending = true;
        }
    }

    /**
     * 옵저버에 전달된 객체가 흔들림 이벤트인지 판별한다.
     * true : 흔들림 이벤트
     * false : 흔들림 종료 신호(Integer)
     */
    public static boolean isShakeEvent(Object transferObject) {
        // Any Integer means the shake has ended. null and every other object count as a shake.
        return transferObject instanceof Integer ? false : true;
    }

    public class ShakeObservable extends Observable {
        @Override
        protected synchronized void setChanged() {
            super.setChanged();
        }
    }
}
