/*
 * Reads a branch protocol from the app's assets and invokes annotated hook methods by reflection.
 * One shared instance, created by getInstance, holds the Application used to open assets. It also
 * caches the parsed Protocol once loading succeeds. excute scans a class's public methods for a
 * HookInfo annotation whose name and type both match, then calls that method on the given
 * receiver. getProtocol reads the asset through inputStreamTOString and parses the text as JSON
 * with fastjson.
 */
package com.youku.branchprotocol;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.logger.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class HookManager {
    private static HookManager instance;
    private static final String TAG = HookManager.class.getSimpleName();
    private Application application;
    private Protocol protocol;

    private HookManager(Application application){
        this.application = application;
    }

    /**
     * Only the first call's application is kept, and later calls ignore their argument. If that
     * first Application is null, getProtocol logs an error and returns null.
     */
    public synchronized static HookManager getInstance(Application application){
        if(instance == null){
            instance =  new HookManager(application);
        }
        return instance;
    }

    /**
     * Invokes the method of hooksClass annotated with the given hook name and type.
     */
    public Object excute(Class hooksClass, String hookName, String hookType, Object receiver, Object... params) throws Exception {
        // getMethods returns public methods only, inherited ones included, so a hook must be
        // public to be found.
        Method[] methods = hooksClass.getMethods();
        for (Method method : methods) {
            System.out.println("method name:" + method.getName());
            if (method.isAnnotationPresent(HookInfo.class)) {
                HookInfo hookInfo = method.getAnnotation(HookInfo.class);
                if (hookName.equals(hookInfo.hookName()) && hookType.equals(hookInfo.hookType())) {
                    // The first match wins, and getMethods has no defined order, so two methods
                    // sharing a name and type pair make the choice unpredictable. params must fit
                    // the method's parameters, and an exception thrown by the hook arrives wrapped
                    // in InvocationTargetException.
                    return method.invoke(receiver, params);
                }
            }
        }
        // Reached when no public annotated method matches both strings.
        throw new RuntimeException(new StringBuilder().append("no method found with hookName:").append(hookName).append(" and hookType:" + hookType).toString());
    }

    /**
     * Loads the protocol from the assets once and caches it; returns null if it can't be read.
     */
    public synchronized Protocol getProtocol(){
        // Only a successful parse is cached. A failed or empty read returns null, and the next
        // call tries the asset again.
        if(protocol != null){
            return protocol;
        }

        InputStream in = null;
        try {
            in = application.getAssets().open("branchProtocol.txt");
            String protocolJson = inputStreamTOString(in);
            if(!TextUtils.isEmpty(protocolJson)){
                return protocol = JSON.parseObject(protocolJson,Protocol.class);
            }
        } catch(Exception ex){
            // Any failure, including a missing asset, is logged here and ends in null.
            Logger.e(TAG,ex.toString());
        } finally{
            if(in != null){
                try{
                    in.close();
                } catch (IOException e) {
                    Logger.e(TAG,e.toString());
                }
            }
        }
        return null;
    }


    private Protocol getProtocol(String jsonStr){
        if(!TextUtils.isEmpty(jsonStr)){
            return JSON.parseObject(jsonStr,Protocol.class);
        }
        return null;
    }

    private String dumpProtocol(Protocol protocol){
        if(protocol == null) return "";
        return JSON.toJSONString(protocol);
    }
    private Protocol createTestProtocol(){
        Protocol protocol = new Protocol();
        protocol.branchName = "k1";
        protocol.protocolVersion = "1";
        protocol.appVersionCode = "11";
        protocol.pid = "pidpid";
        protocol.devices = "devices";

        protocol.associates = new HashMap<String,String>();
        protocol.associates.put("wanted","jack");

        protocol.settings = new HashMap<String,String>();
        protocol.settings.put("anything","joke");

        protocol.plugIns = new ArrayList<PlugIn>();

        protocol.hooks = new HashMap<String,String>();
        protocol.hooks.put("greeting","kind");

        return protocol;
    }

    /**
     * Reads the whole stream into a string; returns "" on error.
     */
    private String inputStreamTOString(InputStream in){
        // The stream is read in chunks of 4096 bytes (1024*4), and count is how many bytes each
        // read filled.
        final int BUFFER_SIZE = 1024*4;
        ByteArrayOutputStream outStream = null;
        try{
            outStream = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            while ((count = in.read(data,0,BUFFER_SIZE)) != -1)
                outStream.write(data, 0, count);

            // Decodes the bytes with the platform default charset.
            return new String(outStream.toByteArray());
        } catch (Exception ex) {
            Logger.e(TAG,ex.toString());
        } finally {
            if(outStream != null){
                try{
                    outStream.close();
                } catch (Exception ex) {
                    Logger.e(TAG,ex.toString());
                }
            }
        }
        // An empty result makes getProtocol return null.
        return "";
    }
}
