package com.torlezo.android.kuuklaparentalcontrol.objects;

public class ForeGroundObject{
    public String packageName,className; // package name and class name of foreground app
}
