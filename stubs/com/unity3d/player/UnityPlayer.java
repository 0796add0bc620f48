// Stand-in for Unity's player class, so the plug-ins compile and run without Unity. It is not part
// of the plug-ins' jar. The host sets currentActivity; UnitySendMessage records and prints each
// message that would go to the game.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer
{
    public static Activity currentActivity;

    /** Each message as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        messages.add(new String[] { gameObject, method, message });
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
