package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.MessageBody;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Body of a queue message; every entry added through this class is a QueueBodyField.
 */
public class QueueMessageBody extends MessageBody
{
    private static final long serialVersionUID = 301L;


    public QueueMessageBody()
    {
        super();
    }
    
    /**
     * str must be a JSON array. Each element is rebuilt from its text as a QueueBodyField, and an
     * empty array gives an empty body.
     */
    public QueueMessageBody(String str) throws JSONException
    {
        super();
        JSONArray jsonArray = new JSONArray(str);
        
        for (int i=0; i<jsonArray.length(); i++)
        {
            // Unpack only one level deeper. Do not perform deep unpacking.
            this.addBodyField( jsonArray.get(i).toString() );
        }
    }
    
    /**
     * ADDS to the end of the current body
     * 
     * @param str
     *            String representation of any message body field
     * @throws JSONException 
     */
    public void addBodyField(String str) throws JSONException
    {
        super.addBodyField(new QueueBodyField(str));
    }
    
    /**
     * INSERTS into the specified position of current body
     * 
     * @param index
     *            Position of the element to be inserted (starting from zero)
     * @param str
     *            String representation of any message body field
     * @throws JSONException 
     */
    public void addBodyField(int index, String str) throws JSONException
    {
        super.addBodyField(index, new QueueBodyField(str));
    }

}
