/*
 * Reports which OpenGL ES version the device declares and builds GLES 2.0 shader programs.
 * Versions use Android's encoding, with the major number in the upper 16 bits and the minor in the
 * lower 16, so 0x20000 is 2.0 and 0x30000 is 3.0. createProgram compiles a vertex and a fragment
 * shader through compileShader and links them. It returns the program handle, or 0 on any failure,
 * deleting the objects it made. The GLES20 calls need a current OpenGL ES context on the calling
 * thread.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.opengl.GLES20;

import app.logging.Logger;

public class GlUtils {

    public static boolean supportsGlEs2(Context context)
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // The encoded versions compare as plain numbers, so a 3.0 or 3.1 device also passes this
        // 2.0 test.
        final boolean rc = configurationInfo.reqGlEsVersion >= 0x20000;
        return rc;
    }

    public static boolean supportsGlEs3(Context context)
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final boolean rc = configurationInfo.reqGlEsVersion >= 0x30000;
        return rc;
    }

    /**
     * -0.0f equals 0.0f, so both zeros map to 0 although -0.0f's raw bits are 0x80000000. Every
     * other value keeps its floatToIntBits pattern, in which all NaNs share one canonical value.
     */
    public static int floatToBitsNormalized(float value)
    {
        int rc = Float.floatToIntBits(value);
        if(value == 0.0f) rc = 0;
        return rc;
    }

    public static int getGlEsVersion(Context context)
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // A zero reqGlEsVersion means the configuration states no version, and it is reported as
        // 1.0 (0x10000).
        return (configurationInfo.reqGlEsVersion != 0x0) ? configurationInfo.reqGlEsVersion : 0x10000;
    }

    /**
     * Scans the system features for the entry with a null name, which carries the OpenGL ES
     * version, and returns that entry's value, or 0x10000 when it is undefined. With no such
     * entry, or no features at all, the result is the plain value 1 rather than an encoded
     * version.
     */
    public static int getFeatureGlEsVersion(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0)
        {
            for (FeatureInfo featureInfo : featureInfos)
            {
                // Null feature name means this feature is the open gl es version feature.
                if (featureInfo.name == null)
                {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
                    {
                        return featureInfo.reqGlEsVersion;
                    }
                    else
                    {
                        return 0x10000; // Lack of property means OpenGL ES version 1
                    }
                }
            }
        }

        return 1;
    }

    public static int createProgram(String vertexShaderSource, String fragmentShaderSource)
    {
        int program;

        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        if(vertexShader == 0) {
            return 0;
        }

        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if(fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        // Create a program object and store the handle to it.
        program = GLES20.glCreateProgram();
        if (program != 0)
        {
            // Bind the vertex shader to the program.
            GLES20.glAttachShader(program, vertexShader);

            // Bind the fragment shader to the program.
            GLES20.glAttachShader(program, fragmentShader);

            // Link the two shaders together into a program.
            GLES20.glLinkProgram(program);

            // Get the link status.
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] == 0)
            {
                Logger.error("Error linking program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
                GLES20.glDeleteProgram(program);
                return 0;
            }

            // Shaders attached to a linked program can be deleted at once: OpenGL only flags them
            // and frees them with the program, so the caller owns just the program handle.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }
        else
        {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }

        return program;
    }

    /**
     * Returns the shader handle, or 0 if glCreateShader or compilation fails; after a failed
     * compile the info log is logged and the shader deleted. The second parameter is the source
     * for whichever type shaderType names.
     */
    public static int compileShader(int shaderType, String fragmentShader) {
        int compiledShader = 0;

        // Load in the shader
        final int[] compileStatus = new int[1];
        compiledShader = GLES20.glCreateShader(shaderType);
        if (compiledShader == 0) {
            return 0;
        }

        // Set the source
        GLES20.glShaderSource(compiledShader, fragmentShader);

        // Compile it
        GLES20.glCompileShader(compiledShader);

        // Get it's status
        GLES20.glGetShaderiv(compiledShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // If it didn't work output the infolog
        if (compileStatus[0] == 0) {
            Logger.error(GLES20.glGetShaderInfoLog(compiledShader));
            GLES20.glDeleteShader(compiledShader);
            return 0;
        }

        return compiledShader;
    }
}
