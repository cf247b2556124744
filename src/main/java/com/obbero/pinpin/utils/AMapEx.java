/*
 * Turns the map's location marker to follow the device's orientation sensor. The sensor listener
 * adjusts the heading for screen rotation, ignores low-accuracy readings and changes of 0.5
 * degrees or less, and posts the new heading to a Handler. The Handler applies it to the map.
 * setRotateWithSensor starts or stops listening.
 */
package com.obbero.pinpin.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.AMap;

public class AMapEx {
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//触发消息，旋转地图
			aMap.setMyLocationRotateAngle(-(Float) msg.obj);
        };
    };
	
	private Context context;
	private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private float angle;
    private AMap aMap;
	
	@SuppressWarnings("deprecation")
	public AMapEx(Context context, AMap aMap)
	{
		this.context = context;
		this.aMap = aMap;
		//获取传感器管理服务
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        //方向传感器
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        //获取地图的初始的角度，角度（地图逆时针旋转的角度）
  		angle = aMap.getCameraPosition().bearing;
	}
	
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            //只有在精度大于1时才更改地图角度
            if(event.accuracy > 1) {
				switch (rotation) {
				case Surface.ROTATION_0: // Portrait
					break;
				case Surface.ROTATION_90: // Landscape
					// Adds the screen rotation to the raw heading and wraps it; for example, 300
					// degrees in landscape gives (90 + 300) % 360 = 30.
					x = (90f + x) % 360;
					break;
				case Surface.ROTATION_180: // Portrait upside down
					x = (180f + x) % 360;
					break;
				case Surface.ROTATION_270: // Landscape upside down
					x = (270f + x) % 360;
					break;
				}
				if (Math.abs(angle - x) > 0.5) {
					angle = x;
					// The what value 1 is not read by the handler; only obj carries the heading.
					Message msg = handler.obtainMessage(1, x);
					msg.sendToTarget();
				}
			}
         }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    
    public void setRotateWithSensor(boolean b)
    {
        // On devices without an orientation sensor, this call does nothing.
        if (mOrientationSensor != null) {
            if (b) {
            	mSensorManager.registerListener(mSensorEventListener,
            			mOrientationSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
            else
            {
            	mSensorManager.unregisterListener(mSensorEventListener);
            }
        }
    }

}
