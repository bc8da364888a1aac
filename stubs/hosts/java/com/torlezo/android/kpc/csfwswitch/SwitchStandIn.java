package com.torlezo.android.kpc.csfwswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastActions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the switch, the separate program that relays broadcasts between the apps and the
 * cloud framework. It relays AGENT2SWITCH to SWITCH2CLOUD with the message, and accepts every
 * ordered CLOUD2SWITCH command with the result data broadcast_received_ok.
 */
public class SwitchStandIn extends BroadcastReceiver {

    public final List<Intent> commands = new CopyOnWriteArrayList<>();

    public static SwitchStandIn register(Context context) {
        SwitchStandIn standIn = new SwitchStandIn();
        IntentFilter filter = new IntentFilter(AgentBroadcastActions.AGENT2SWITCH);
        filter.addAction(AgentBroadcastActions.CLOUD2SWITCH);
        context.registerReceiver(standIn, filter);
        return standIn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AgentBroadcastActions.AGENT2SWITCH.equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("responseBundle");
            Intent toCloud = new Intent(AgentBroadcastActions.SWITCH2CLOUD);
            toCloud.setPackage(context.getPackageName());
            toCloud.putExtra("message", (android.os.Parcelable) bundle.getParcelable("message"));
            context.sendBroadcast(toCloud);
        } else if (isOrderedBroadcast()) {
            commands.add(intent);
            setResultData("broadcast_received_ok");
        }
    }
}
