package com.ixvimex.tide;

import andxtidelib.StationData;

/**
 * Wrapper to hold together a stationData and stationInfo in one class
 */
public final class TideStation {
    public andxtidelib.StationInfo stationInfo;
    public StationData stationData;
    private static float PI=(float) 3.14;
    int depth;

    public final float getAngleDegrees(){
        // Uses the PI field, 3.14, so 1 radian gives about 57.32 degrees.
        return (float) stationData.radians * 180.0F / PI;
    }

    public TideStation(andxtidelib.StationInfo info){
        stationInfo=info;
        stationData=new StationData();
    }

    /**
     * Returns 1 to 8. For tide stations this is the position between the previous and next
     * extreme: prev 1.0, next 3.0, pred 2.0 gives 1.0 / 0.25 = 4. Other types scale predValue
     * against the extreme alone. A zero range gives NaN or infinity, which round and cast to 0 or
     * -1 and clamp to 1.
     */
    final int getTideStep(){
        int step=0;

        //discretize the position between the previous and next extreme into steps 1..8
        if (stationData.rising) {
            //sign values go from negative to positive
            if (stationInfo.type == andxtidelib.StationType.STATION_TYPE_TIDE) {
                step=(int) Math.abs(Math.round((stationData.predValue-stationData.prevMaxMinValue)/((stationData.nextMaxMinValue-stationData.prevMaxMinValue)/8.0)));
            }else
            {
                step=(int) Math.abs(Math.round(stationData.predValue/(stationData.nextMaxMinValue/8.0)));
            }
        }else
        {
            //sign values go from positive to negative
            if (stationInfo.type == andxtidelib.StationType.STATION_TYPE_TIDE)
            {
                step=(int) Math.abs(Math.round((stationData.predValue-stationData.nextMaxMinValue)/((stationData.prevMaxMinValue-stationData.nextMaxMinValue)/8.0)));
            }else{
                step=(int) Math.abs(Math.round(stationData.predValue/(stationData.prevMaxMinValue/8.0)));
            }

        }
        if (step<=0) step=1;
        if (step>8) step=8;
        return step;
    }
}
