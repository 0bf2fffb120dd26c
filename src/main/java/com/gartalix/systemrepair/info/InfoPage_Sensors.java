package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listing device sensors; each sensor row carries its Sensor so refreshPage can find it from
 * an event.
 */
public class InfoPage_Sensors extends InfoPage {
  int tempSetting;
  int pressSetting;

  public InfoPage_Sensors(ArrayList<ListItem> listItems_in, int tempType, int pressType) {
    super(listItems_in);
    tempSetting = tempType;
    pressSetting = pressType;
  }

  //Update only dynamically refreshed page items (called at dynamic refresh only).
  public boolean refreshPage(SensorEvent sensorEvent) {
    // Only the row whose Sensor matches the event is touched; a null string from
    // sensorEventToStr_New leaves the old value.
    boolean valueChanged = false;

    ListItem pItem = null;

    String sensorValueStr = null;

    pItem = pFindItem(sensorEvent.sensor);
    if (pItem != null) {
      sensorValueStr = SysInfo.sensorEventToStr_New(sensorEvent, tempSetting, pressSetting);
      if ((sensorValueStr != null) && !pItem.value.equals(sensorValueStr)) {
        pItem.value = sensorValueStr;
        valueChanged = true;
      }
    }

    return valueChanged;
  }

  public void populatePage(Activity activity, boolean sensorsEnabled) {
    String valueStr;  //General string for values to be displayed
    SensorManager mSensorManager;
    List<Sensor> deviceSensors;
    int rowCount = 0;
    boolean validSensors = false;

    //**************** Sensors - list only if sensors are enabled ****************
    if (sensorsEnabled) {
      mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
      if (mSensorManager != null) {
        deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        if (deviceSensors != null) {
          // On these models the uncalibrated gyroscope is left out of the list.
          boolean htcE8 = SysInfo.isHTCOneE8_M8();  //Workaround for HTC One (E8/M8).
          for (int j = 0 ; j < deviceSensors.size() ; j++ ) {
            Sensor mySensor = deviceSensors.get(j);
            valueStr = null;
            if ((mySensor != null) && !(htcE8 && (mySensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED))) {
              String nameStr = mySensor.getName();
              if ((nameStr != null) && (nameStr.length() > 0)) {
                //Maximum range is only displayed for proximity sensors.
                if (mySensor.getType() == Sensor.TYPE_PROXIMITY) {
                  //Round maximum proximity (cm) to 1 decimal point
                  valueStr = String.format("%.1f cm", (float) Math.round(mySensor.getMaximumRange() * 10.0f) / 10.0f);
                } else {
                  // Non-proximity sensors start empty until refreshPage fills in event data.
                  valueStr = "";
                }

                // The Sensor passed here is the key pFindItem uses in refreshPage.
                addListItem(nameStr, valueStr, 2000, rowCount, mySensor);

                rowCount++;
                // Only sensors with a non-empty name count, so a list of unnamed sensors still
                // gets the "no sensors found" row.
                validSensors = true;
              }
            }
          }
          //endfor (int j = 0 ; j < deviceSensors.size() ; j++ )
        }
        //endif for sensor list
      }
      //endif for valid system service for SENSOR_SERVICE
    }
    //endif for sensors allowed

    //Add "no sensors" indicator if sensors disabled or no valid sensor found.
    if (!sensorsEnabled) {
      // Exactly one placeholder row is added, telling "disabled" apart from "none found".
      addListItem(activity.getString(R.string.sensors_page_sensors_are_disabled), "6.0", 2016, rowCount);
    } else if (!validSensors) {
      addListItem(activity.getString(R.string.sensors_page_no_sensors_found), "6.0", 2016, rowCount);
    }
  }

  //Format and generates report text - may need to overwrite for custom report.
  public String reportPage(boolean forCheckboxReport, Activity activity, boolean sensorsEnabled) {
    // This is an overload, not an override; only this form repopulates the sensor list before
    // reporting.
    populatePage(activity, sensorsEnabled);  //Need to repopulate the page first for this to work.
    return super.reportPage(forCheckboxReport);
  }
}
