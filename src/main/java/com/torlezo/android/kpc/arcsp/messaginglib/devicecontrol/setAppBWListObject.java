/*
 * Builds a fixed JSON array of four application entries, each with a package name, a hash string
 * and a BLACK or WHITE type, in the order BLACK, WHITE, BLACK, WHITE.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"nls", "serial"})
class setAppBWListObject extends JSONArray {

  setAppBWListObject() {
    try {
      JSONObject myBWApp1 = new JSONObject();
      JSONObject myBWApp2 = new JSONObject();
      JSONObject myBWApp3 = new JSONObject();
      JSONObject myBWApp4 = new JSONObject();

      myBWApp1.put("name", "com.google.game");
      myBWApp1.put("hash", "54548798123123");
      myBWApp1.put("type", "BLACK");

      myBWApp2.put("name", "com.torlezo.game");
      myBWApp2.put("hash", "2398478123123");
      myBWApp2.put("type", "WHITE");

      myBWApp3.put("name", "com.allgames.game");
      myBWApp3.put("hash", "54548798123123");
      myBWApp3.put("type", "BLACK");

      myBWApp4.put("name", "com.torlezo.store");
      myBWApp4.put("hash", "6788123123");
      myBWApp4.put("type", "WHITE");

      // All four entries are filled before any is appended, so a failure while filling them leaves
      // the array empty.
      put(myBWApp1);
      put(myBWApp2);
      put(myBWApp3);
      put(myBWApp4);
    }
    catch (Exception e) {
      // Only the exception message reaches Control.print; nothing is rethrown.
      Control.print(e.getMessage());
    }
  }
}
