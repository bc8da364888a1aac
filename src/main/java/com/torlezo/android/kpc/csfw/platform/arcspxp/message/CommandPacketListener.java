package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.content.Context;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.receivers.ModeHackerReceiver;
import com.torlezo.android.kpc.csfw.utils.ServiceHelper;

public class CommandPacketListener implements PacketListener {
	private XMPPConnection connection;
	private Context context;
	
	public CommandPacketListener(XMPPConnection connection,
			Context context) {
		this.connection = connection;
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.i("Parsing command IQ");
		CommandIQ commandIq = (CommandIQ)packet;
		// The result IQ goes back to the sender before the command is passed on, whatever the
		// service later does with it.
		IQ resultIQ = IQ.createResultIQ(commandIq);
		this.connection.sendPacket(resultIQ);
		String msgToSend = commandIq.getCommand();
		String sourceJID = commandIq.getFrom();
		ModeHackerReceiver.recordMessage(ModeHackerReceiver.KEY_RECEIVED_MESSAGES, msgToSend);
		ServiceHelper.startSvcXMPPMsg(this.context,msgToSend,sourceJID);	
	}

}
