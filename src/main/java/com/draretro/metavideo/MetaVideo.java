/*
 * Bridges the game and the video helper: the game queries and triggers videos through numbered
 * invokePlat commands, and calls back into the game go through invokeGameInMainLooper, which uses
 * the Unity callback when one is set and the native invokeGame otherwise. invokePlat keeps
 * videoThisTime across the three command-6 location calls, so a video shown at the before point
 * suppresses the later ones. Lifecycle calls are forwarded to VideoHelper.
 */
package com.draretro.metavideo;

import com.draretro.metabase.MetaBase;
import com.draretro.metavideo.common.VideoHelper;

public class MetaVideo
{
    public static native String invokeGame(int command, String parameter);

    /**
     * The callback is checked when the runnable runs, not when it is queued.
     */
    public static void invokeGameInMainLooper(final int command, final String parameter)
    {
        MetaBase.invokeGame(new Runnable()
        {
            @Override
            public void run()
            {
                if (MetaBase.getUnityCallBack() != null)
                {
                    MetaBase.getUnityCallBack().invokeGame(command, parameter);
                }
                else
                {
                    invokeGame(command, parameter);
                }
            }
        });
    }

    public static void initMeta()
    {
        VideoHelper.onCreate();
        
    }
    
    private static boolean videoThisTime = false;

    /**
     * Returns an empty string for unknown commands and for command-6 calls that do not return
     * early.
     */
    public static String invokePlat(int command, String jsonParams)
    {
        String result = "";
        switch (command)
        {
            // The expected order is Before, After, Over: Before shows a video when VideoHelper
            // allows it and returns MSTypeVideo; After and Over then return MSTypeNull, and Over
            // clears the flag for the next round.
            case 6:
                if(jsonParams.equalsIgnoreCase("MSLocationOverBefore"))
                {
                    videoThisTime = false;
                    if (VideoHelper.getShowVideo()) {
                        // MetaBase's overTimes counter is reset whenever a video is shown here.
                        MetaBase.overTimes = 0;
                        VideoHelper.showVideo();
                        videoThisTime = true;
                        return "MSTypeVideo";
                    }                    
                }else if(jsonParams.equalsIgnoreCase("MSLocationOverAfter"))
                {
                    if (videoThisTime) {
                        return "MSTypeNull";
                    }
                }
                else if(jsonParams.equalsIgnoreCase("MSLocationOverOver"))
                {
                    if (videoThisTime) {
                        videoThisTime = false;
                        return "MSTypeNull";
                    }else
                    {
                        videoThisTime = false;
                    }
                }
                break;
            case 512: //VIDEO_IS_REWARD_READY 
                result = VideoHelper.isVideoRewardReady() ? "true" : "false";
                break;
            case 513: //VIDEO_SHOW_REWARD
                VideoHelper.showRewardVideo();
                return "MetaVideo";                
        }
        return result;
    }
    
    public static void onPause()
    {
        VideoHelper.onPause();
    }

    public static void onResume()
    {
        VideoHelper.onResume();
    }
    
    
    

}
