/*
 * Holds one queue message body field as a JSON object whose keys are limited to a fixed set, with
 * typed getters and setters over those keys. Values get in through the full constructor, setFields
 * or the single setters, and the put override rejects any other key. It also converts the first
 * params entry to and from a colon-joined text form. getOldStyleParams chooses between a generic
 * join of all values and a per-command field order, based on the first key and on the type.
 * setOldStyleParams splits such text back into param1, param2 and so on, which getOldStyleParams
 * then joins generically.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol.Configuration;
import com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol.Network;
import com.torlezo.android.kpc.arcsp.messaginglib.structure.BodyField;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class QueueBodyField extends BodyField
{

    private static final long serialVersionUID = 303L;
    public static final String receiverKey = "receiver";
    public static final String orderKey = "order";
    public static final String categoryKey = "category";
    public static final String actionKey = "action";
    public static final String responseKey = "response";
    public static final String ttlKey = "ttl";
    public static final String priorityKey = "priority";
    public static final String modeKey = "mode";

    /**
     * Joins values in the colon text form; split also takes it as a regular expression, which
     * works because a colon has no special meaning there.
     */
    private static final String OLD_PARAMS_SEPERATOR = ":";
    /**
     * Index passed to getParam, so only the first params entry is ever converted.
     */
    private static final int PARAMETER_START_INDEX = 0;
    /**
     * Prefix of the keys written by setOldStyleParams (param1, param2, ...); a first key
     * containing it marks params that are already in the old form.
     */
    private static final String OLD_PARAMS_KEY = "param";

    /**
     * Keys accepted by put; "type" and "params" have no public constant here but are still
     * allowed, and any key outside this set makes put throw.
     */
    private static HashSet<String> keySet = new HashSet<String>(
            Arrays.asList(receiverKey, orderKey, categoryKey, "type",
                    actionKey, "params", responseKey, ttlKey, priorityKey,
                    modeKey));

    public QueueBodyField() throws JSONException
    {

    }

    public QueueBodyField(String str) throws JSONException
    {
        super(str, QueueBodyField.keySet);
    }

    public QueueBodyField(String receiver, int order, String category,
            String type, String action, String response, long time,
            String priority, String mode) throws JSONException
    {
        // super.put goes straight to the parent's put, skipping the key check in the override
        // below; order is stored as an int and ttl, taken from time, as a long.
        super();
        super.put(receiverKey, receiver);
        super.put(orderKey, order);
        super.put(categoryKey, category);
        super.put("type", type);
        super.put(actionKey, action);
        super.put(responseKey, response);
        super.put(ttlKey, time);
        super.put(priorityKey, priority);
        super.put(modeKey, mode);

    }

    /**
     * Overwrites all nine fields on an existing object with the same types as the full
     * constructor, unlike setOrder and setTtl, which store text.
     */
    public void setFields(String receiver, int order, String category,
            String type, String action, String response, long time,
            String priority, String mode) throws JSONException
    {
        super.put(receiverKey, receiver);
        super.put(categoryKey, category);
        super.put(orderKey, order);
        super.put("type", type);
        super.put(actionKey, action);
        super.put(responseKey, response);
        super.put(ttlKey, time);
        super.put(priorityKey, priority);
        super.put(modeKey, mode);
    }

    /**
     * The getters below return "" for a missing string field and 0 for a missing number instead of
     * throwing. A present string value must already be a String; order and ttl also take numeric text.
     */
    public String getReceiver() throws JSONException
    {
        if (super.has(receiverKey))
        {
            return (String) super.get(receiverKey);
        }
        else
        {
            return "";
        }
    }

    /**
     * getInt also reads numeric text, so a value stored by setOrder("5") comes back as 5, while
     * text such as "abc" makes this throw JSONException.
     */
    public int getOrder() throws JSONException
    {
        if (super.has(orderKey))
        {
            return super.getInt(orderKey);
        }
        else
        {
            return 0;
        }
    }

    public String getCategory() throws JSONException
    {
        if (super.has(categoryKey))
        {
            return (String) super.get(categoryKey);
        }
        else
        {
            return "";
        }
    }

    public String getAction() throws JSONException
    {
        if (super.has(actionKey))
        {
            return (String) super.get(actionKey);
        }
        else
        {
            return "";
        }
    }

    public String getResponse()
            throws JSONException
    {
        if (super.has(responseKey))
        {
            return (String) super.get(responseKey);
        }
        else
        {
            return "";
        }
    }

    /**
     * Like getOrder, reads either the long stored by the constructor or numeric text stored by
     * setTtl; non-numeric text throws JSONException.
     */
    public long getTtl() throws JSONException
    {
        if (super.has(ttlKey))
        {
            return super.getLong(ttlKey);
        }
        else
        {
            return 0;
        }
    }

    public String getPriority()
            throws JSONException
    {
        if (super.has(priorityKey))
        {
            return (String) super.get(priorityKey);
        }
        else
        {
            return "";
        }
    }

    public String getMode() throws JSONException
    {
        if (super.has(modeKey))
        {
            return (String) super.get(modeKey);
        }
        else
        {
            return "";
        }
    }

    public void setReceiver(String receiver) throws JSONException
    {
        put(receiverKey, receiver);
    }

    /**
     * Stores the order as text, not as a number; getOrder parses it back.
     */
    public void setOrder(String order) throws JSONException
    {
        put(orderKey, order);
    }

    public void setCategory(String category) throws JSONException
    {
        put(categoryKey, category);
    }

    public void setAction(String action) throws JSONException
    {
        put(actionKey, action);
    }

    public void setResponse(String response) throws JSONException
    {
        put(responseKey, response);
    }

    public void setTtl(String ttl) throws JSONException
    {
        put(ttlKey, ttl);
    }

    public void setPriority(String priority) throws JSONException
    {
        put(priorityKey, priority);
    }

    public void setMode(String mode) throws JSONException
    {
        put(modeKey, mode);
    }

    /**
     * Every put on this object, the single setters included, passes this check; an allowed key is
     * stored by the parent and this object is returned for chaining, while any other key throws
     * JSONException naming the rejected key.
     */
    @Override
    public JSONObject put(String key, Object value) throws JSONException
    {
        if (QueueBodyField.keySet.contains(key))
        {
            super.put(key, value);
            return this;
        }
        else
        {
            throw new JSONException("Exception: Key: " + key
                    + " not allowed. Please use the permitted key set : "
                    + QueueBodyField.keySet.toString()
                    + " Or Use setFields and/or set methods to modify fields.");
        }

    }

    /**
     * Returns "" when there is no first params entry. Example: {"param1":"a","param2":"b"} takes
     * the old-queue path and gives "a:b"; {"user":"u","password":"p"} with the user credentials
     * command as type takes the specific path and gives "u:p"; that same object with any other
     * type is joined generically from its values.
     */
    public String getOldStyleParams() throws Exception
    {
        // The cast throws ClassCastException if the first entry is not a JSONObject.
        JSONObject params = (JSONObject) getParam(PARAMETER_START_INDEX);
        String oldStyleParams = "";

        if (null != params)
        {
            // Old-form keys are joined generically whatever the type, so the per-command field
            // lookup is only tried on named keys.
            if (isMessageComingFromOldQueues(params))
            {
                oldStyleParams = generateGenericCommandParams(params);
            }
            else
            {
                if (isOldSpecificOperation())
                {
                    oldStyleParams = generateSpecificCommandParams(params);
                }
                else
                {
                    oldStyleParams = generateGenericCommandParams(params);
                }
            }
        }

        return oldStyleParams;
    }

    /**
     * Looks only at the first key the iterator yields and matches it as a substring, so "params"
     * or "myparam" also count; an empty object gives false.
     */
    private boolean isMessageComingFromOldQueues(final JSONObject params)
    {
        boolean checkResult = false;
        Iterator<String> i = params.keys();

        if (i.hasNext())
        {
            String key = i.next();
            if (key.contains(OLD_PARAMS_KEY))
            {
                checkResult = true;
            }
        }
        return checkResult;
    }

    /**
     * True when the type equals one of six command names; generateSpecificCommandParams handles
     * the same six, and a name listed here but not there would produce "".
     */
    private boolean isOldSpecificOperation() throws Exception
    {
        boolean result = false;
        String type = this.getType();

        if (type.equals(Configuration.setUserCredentialsCommand.getCommandName()) ||
                type.equals(Configuration.osUpdateCommand.getCommandName()) ||
                type.equals(Network.addAPNCommand.getCommandName())
                || type.equals(Network.addDynamicProxyCommand
                        .getCommandName())
                || type.equals(
                        Network.addStaticProxyCommand.getCommandName())
                || type.equals(Network.lockDeviceWifiCommand.getCommandName()))
        {

            result = true;
        }
        return result;
    }

    /**
     * Reads the named fields in a fixed order per command and joins them with colons; getString
     * throws JSONException if any named field is missing. Example: addAPNCommand with SSID "net"
     * and password "pw" gives "net:pw". A value that itself contains a colon is later split into
     * extra parts by setOldStyleParams.
     */
    private String generateSpecificCommandParams(final JSONObject params)
            throws Exception
    {
        String oldStyleParams = "";
        String type = this.getType();

        if (type.equals(Configuration.setUserCredentialsCommand.getCommandName()))
        {
            oldStyleParams += params.getString("user");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("password");
        }
        else if (type.equals(Configuration.osUpdateCommand.getCommandName()))
        {
            oldStyleParams += params.getString("source");
        }
        else if (type.equals(Network.addAPNCommand.getCommandName()))
        {
            oldStyleParams += params.getString("SSID");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("password");
        }
        else if (type.equals(Network.addDynamicProxyCommand.getCommandName()))
        {
            oldStyleParams += params.getString("SSID");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("password");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("hostName");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("port");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("byPass");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("IPSettings");
        }
        else if (type.equals(Network.addStaticProxyCommand.getCommandName()))
        {
            // Same first six fields as the dynamic proxy, followed by the static address settings,
            // eleven values in all.
            oldStyleParams += params.getString("SSID");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("password");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("hostName");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("port");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("byPass");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("IPSettings");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("IPAddress");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("gateway");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("networkPrefix");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("dns1");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("dns2");
        }
        else if (type.equals(Network.lockDeviceWifiCommand.getCommandName()))
        {
            oldStyleParams += params.getString("status");
            oldStyleParams += OLD_PARAMS_SEPERATOR;
            oldStyleParams += params.getString("duration");
        }
        return oldStyleParams;
    }

    /**
     * Appends every value followed by a colon, in the order params.keys() yields them, then drops
     * the final colon; key names are not written. Example: values "x" and "y" build "x:y:" and
     * return "x:y".
     */
    private String generateGenericCommandParams(final JSONObject params)
            throws Exception
    {
        String oldStyleParams = "";
        Iterator<String> i = params.keys();
        while (i.hasNext())
        {
            String key = i.next();
            oldStyleParams += params.getString(key);
            oldStyleParams += OLD_PARAMS_SEPERATOR;
        }
        // The length check keeps substring from getting an end index of -1 when params is empty,
        // in which case "" is returned.
        if (0 != oldStyleParams.length())
        {
            oldStyleParams = oldStyleParams.substring(0, oldStyleParams
                    .length() - 1);
        }
        return oldStyleParams;
    }

    /**
     * Builds a new params object from colon text and passes it to addParam. Example: "a:b" gives
     * {"param1":"a","param2":"b"}, "a" gives {"param1":"a"}, and null or "" gives {"param1":""}.
     */
    public void setOldStyleParams(String params) throws Exception
    {
        JSONObject oldStyleParams = new JSONObject();
        if (null != params && 0 < params.length())
        {
            if (params.contains(OLD_PARAMS_SEPERATOR))
            {
                // split drops trailing empty strings, so "a:b:" yields two entries while "a::b"
                // keeps an empty middle one.
                String[] resultSet = params.split(OLD_PARAMS_SEPERATOR);
                for (int i = 0; i < resultSet.length; i++)
                {
                    // Keys are numbered from 1, not from the array index 0.
                    oldStyleParams.put(OLD_PARAMS_KEY + (i + 1), resultSet[i]);
                }
            }
            else
            {
                oldStyleParams.put(OLD_PARAMS_KEY + 1, params);
            }
        }
        else
        {
            oldStyleParams.put(OLD_PARAMS_KEY + 1, "");
        }
        this.addParam(oldStyleParams);

    }

}
