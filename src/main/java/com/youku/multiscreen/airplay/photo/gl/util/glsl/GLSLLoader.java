/*
 * Loads GLSL fragment and vertex shader sources from the app's assets, compiles each stage and
 * links the pair into OpenGL ES 2.0 program handles. The array overload reads
 * "glsl/<name>.fragment" and "glsl/<name>.shader" for each name, and first passes the fragment
 * source of entries 0 and 3 through groupShaderString to remove the [split] markers. The
 * single-name overload reads the given path plus the same two extensions, with no marker handling.
 * loadShader compiles one stage and returns 0 on failure, and copyStream buffers the asset bytes
 * in memory. Every GL call here needs a current GL context on the calling thread.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.youku.logger.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import junit.framework.Assert;

public class GLSLLoader
{

    /**
     * Regex for the literal "[split]" marker; the brackets are escaped because String.split takes
     * a regular expression.
     */
    public static final String SPLIT_STRING = "\\[split\\]";
    
    /**
     * Returns one handle per name, in input order. A slot stays 0 if the program can't be created
     * or linked, or if an exception such as a missing asset is caught. For example, ["a","b"] with
     * b's files missing yields [idA, 0].
     */
    public static int[] createProgram(String[] pnames, Context mc)
    {
        
        AssetManager am = mc.getAssets();
        int program;
        int[] ret = new int[pnames.length];
        // Never reassigned, so groupShaderString always gets null here and keeps the middle
        // section between the markers.
        String filterString = null;
        for (int i = 0; i < pnames.length; i++)
        {
            try
            {
                String p = pnames[i];
                ByteArrayOutputStream fragstr = new ByteArrayOutputStream();
                copyStream(am.open("glsl/" + p + ".fragment"), fragstr);
                String pixelShaderStr = fragstr.toString();
                fragstr.close();
                // Only the fragment sources at index 0 and 3 go through marker joining; the others
                // are compiled as read.
                if ( i==0 || i==3 )
                {
                    pixelShaderStr = groupShaderString(pixelShaderStr, filterString);
                }
                // loadShader returns 0 if compilation fails, and this shader is still attached
                // below.
                int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER,
                        pixelShaderStr);
                ByteArrayOutputStream shaderstr = new ByteArrayOutputStream();
                copyStream(am.open("glsl/" + p + ".shader"), shaderstr);
                int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,
                        shaderstr.toString());
                shaderstr.close();
                // glCreateProgram returns 0 on failure; the slot then stores 0 and no shaders are
                // attached.
                program = GLES20.glCreateProgram();
                Logger.e("ES20_ERROR", "Could not link program: " + i);

                if (program != 0)
                {
                    GLES20.glAttachShader(program, vertexShader);
                    // assertEquals throws junit's AssertionFailedError, which is an Error and not
                    // an Exception, so it passes the catch below and leaves createProgram. This
                    // happens if, for instance, a stage failed to compile and its handle 0 is
                    // attached.
                    Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
                    GLES20.glAttachShader(program, pixelShader);
                    Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    // The info log is read before glDeleteProgram, because it can't be fetched
                    // after deletion. Storing 0 lets callers test for a failed link.
                    if (linkStatus[0] != GLES20.GL_TRUE)
                    {
                        Logger.e("ES20_ERROR", "Could not link program: ");
                        Logger.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }
                ret[i] = program;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns -1 only if an exception is thrown before the assignment below, 0 if creation or
     * linking fails, and otherwise the program handle. The path is used exactly as given, with no
     * "glsl/" prefix.
     */
    public static int createProgram(String pnames, Context mc)
    {
        int ret = -1;
        AssetManager am = mc.getAssets();
        try
        {
            String p = pnames;
            ByteArrayOutputStream fragstr = new ByteArrayOutputStream();
            copyStream(am.open(p+".fragment"), fragstr);
            String pixelShaderStr = fragstr.toString();
            fragstr.close();

            int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER,pixelShaderStr);
            ByteArrayOutputStream shaderstr = new ByteArrayOutputStream();
            copyStream(am.open(p+".shader"), shaderstr);
            int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,shaderstr.toString());
            shaderstr.close();
            int program = GLES20.glCreateProgram();
            Logger.e("ES20_ERROR", "Could not link program: " + pnames);

            if (program != 0)
            {
                GLES20.glAttachShader(program, vertexShader);
                Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
                GLES20.glAttachShader(program, pixelShader);
                Assert.assertEquals(GLES20.GL_NO_ERROR, GLES20.glGetError());
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] != GLES20.GL_TRUE)
                {
                    Logger.e("ES20_ERROR", "Could not link program: ");
                    Logger.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }
            }
            ret = program;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

	/**
	 * Creates and compiles a single stage. Returns the handle, or 0 if creation or compilation
	 * fails; a failed shader is logged with its info log and then deleted.
	 */
	public static int loadShader(int shaderType, String source)
	{
	
	    int shader = GLES20.glCreateShader(shaderType);
	    if (shader != 0)
	    {
	        GLES20.glShaderSource(shader, source);
	        GLES20.glCompileShader(shader);
	        int[] compiled = new int[1];
	        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
	        if (compiled[0] == 0)
	        {
	            Logger.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
	            Logger.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
	            GLES20.glDeleteShader(shader);
	            shader = 0;
	        }
	    }
	    return shader;
	}

	/**
	 * Copies to end of stream in 512-byte chunks, writing only the r bytes actually read. It
	 * closes neither stream, so the caller owns both.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException
	{
	    byte[] tmp = new byte[512];
	    while (true)
	    {
	        int r = is.read(tmp);
	        if (r == -1)
	        {
	            break;
	        }
	        os.write(tmp, 0, r);
	    }
	}

	/**
	 * Joins the parts of a shader split by [split] markers, replacing the middle part
	 * with filterString when one is given.
	 */
	public static String groupShaderString(String fragenShader, String filterString)
	{

        if ( fragenShader == null )
        {
            return null;
        }
        // For "A[split]B[split]C" this gives [A, B, C]; a null filter returns "ABC" and filter "F"
        // returns "AFC". Parts after the third are dropped. With fewer than two markers, the index
        // 2 access throws ArrayIndexOutOfBoundsException.
        String[] fragmen = fragenShader.split(SPLIT_STRING);
        if ( filterString == null )
        {
            return fragmen[0]+fragmen[1]+fragmen[2];
        }
        else
        {
            return fragmen[0]+filterString+fragmen[2];
        }
	}

}
