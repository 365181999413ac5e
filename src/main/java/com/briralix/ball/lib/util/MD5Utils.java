package com.briralix.ball.lib.util;

import com.briralix.ball.lib.log.SysLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 helpers sharing one static digest; access to it is serialized so concurrent calls from
 * several threads keep their inputs apart.
 */
public class MD5Utils 
{
    private static final String LOG_TAG = MD5Utils.class.getName();
    
    private static MessageDigest mMessageDigest = null;
    
    static
    {
        try 
        {
            mMessageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex) 
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "readTextStorage", ex);
        }
    }
    
    /**
     * 根据url得到一个图片Md5 Sum
     * @param url
     * @return
     */
    public static String genMD5String(final String url) 
    {   
        // The suffix is part of what checkSum compares against.
        String dest  = encryptToMd5(url) + ".thumnail";
        return dest;
    }
    
    /**
     * Returns null for null or empty input. It hashes the platform-default-charset bytes, and
     * digest() resets the shared instance for the next call.
     */
    public static String encryptToMd5(String url)
    {
        String encries = null;
        if(url == null || url.equals("")) 
        {
            return encries;
        }
        // 使用平台缺省字符集将此 String 编码为 byte 序列，并将结果存储到一个新的 byte 数组中:
        byte[] testEncrypt = url.getBytes();
        
        synchronized (MD5Utils.class)
        {
            // Update the digest using the specified array of bytes:
            mMessageDigest.update(testEncrypt, 0, testEncrypt.length);
            
            encries = StrUtils.bytes2HexString(mMessageDigest.digest(), null);
        }
        return encries;
    }
    
    public static String MD5(String url)
    {
        String encries = null;
        if(url == null || url.equals("")) 
        {
            return encries;
        }
        // 使用平台缺省字符集将此 String 编码为 byte 序列，并将结果存储到一个新的 byte 数组中:
        byte[] testEncrypt = url.getBytes();
        
        synchronized (MD5Utils.class)
        {
            // Update the digest using the specified array of bytes:
            mMessageDigest.update(testEncrypt, 0, testEncrypt.length);
            
            encries = StrUtils.bytes2HexString(mMessageDigest.digest(), null);
        }
        return encries;
    }
    
    /**
     * checksum must include the ".thumnail" suffix to match.
     */
    public static boolean checkSum(String checksum, String url)
    {
        String dest = genMD5String(url);
        return dest.equals(checksum) ? true : false;
    }
}
