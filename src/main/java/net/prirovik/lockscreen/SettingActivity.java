package net.prirovik.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class SettingActivity extends Activity{
	
	private CheckBox speedChargingBox;
	
	public SettingActivity(){
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_appsetting);
		speedChargingBox = (CheckBox) findViewById(R.id.speed_charging);
		
		boolean speedCharging = AdPreferences.getInstance(this).isSpeedCharging();
		speedChargingBox.setChecked(speedCharging);
	}

	public void speedCharging(View v){
		boolean speedCharging = AdPreferences.getInstance(this).isSpeedCharging();
		
		speedChargingBox.setChecked(!speedCharging);
		AdPreferences.getInstance(this).setSpeedCharging(!speedCharging);
	}
}
