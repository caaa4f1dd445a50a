/*
 * Generates four-position electrode geometries for a Schlumberger sweep over positions origin to
 * step. When CommandCreator.createReverse is set, it then mirrors every stored position across
 * that range. buildSchlumbergerSequence fills the shared geometries list and the bounds maxPos and
 * minPos. remapGeometries reads both, so it must run after a build. All state is static and is
 * replaced by each build.
 */
package agi.app;

import android.util.Log;

import app.instrument.DirEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchlumbergerBuilder {

    private final static String LABEL = "1";

    static int[] replaced;
    static DirEntry geometry;
    static List<DirEntry> geometries;
    static HashMap<Integer, Integer> mapOjt;

    static int maxRatio, maxPos, minPos, maxSpan, halfSpan, stepLimit;
    
    static int depth, centerPos, multiplier, lowPos, highPos, spanPos, rightPos, mappedA, mappedB;
	static int loopIndex;  

    public static void buildSchlumbergerSequence( int span, int ratio, int origin, int step) {
        geometries = new ArrayList<DirEntry>();

        maxSpan = span;
        maxRatio = ratio;
        maxPos = step;
        minPos = origin;
        // halfSpan bounds the inner spacing factor and stepLimit bounds the multiplier; for origin
        // 1, step 10 and span 5 they are 2 and 3.
        halfSpan = (maxSpan - 1) / 2;
        stepLimit = (maxPos - minPos) / 3;
        	centerPos =   minPos + 1;
        	while (	centerPos <=   maxPos - 2) {
            	depth = 1;
            	lowPos = minPos;
            	highPos = 	maxPos;
            	multiplier = 1;              
	            // For one centre, each pass fixes the inner gap and widens the outer electrodes.
	            // Centre 5 with multiplier 1 gives low 4, right 6 and high 7 (span 3), then low 3
	            // and high 8 (span 5). A range break in the inner loop leaves lowPos or highPos
	            // out of bounds, which also ends this loop.
	            while (multiplier <= stepLimit && lowPos >= minPos && highPos <=   maxPos) {               
	                loopIndex = 1;               
	                while (loopIndex <= halfSpan) {                
	                    		lowPos   =  centerPos - (multiplier * loopIndex);
	                    rightPos  =  centerPos + (multiplier);
	                    		highPos  =  rightPos + (multiplier * loopIndex );	                    
	                    spanPos  = highPos - lowPos;
	                    if (lowPos < minPos || highPos > maxPos) break;
	                    // Only spans wider than the last one stored for this centre are kept, and
	                    // none above five times ratio, since span * 20 > ratio * 100. With ratio
	                    // 2, a span of 11 stops this inner pass.
	                    if (spanPos > depth) {                     
	                    	if ((spanPos * 20) > (maxRatio * 100)) break;
	                    	
	                        depth = spanPos;
	                        geometry = new DirEntry(lowPos, highPos, centerPos, rightPos, 0, 0, 0, 0, 0, 0, 0, LABEL);
	                        geometries.add( geometry);	
	                    }
	                    loopIndex++;
	                }
                multiplier++;
            }
            centerPos++;
        }
        if (CommandCreator.createReverse) remapGeometries();
        Log.d("finished", "Creating Schlumberger cmd sequence");
    }

    public static void remapGeometries() {
        mapOjt = new HashMap<Integer, Integer>();
        replaced = new int[9];
        for (int i = 0; i <= maxPos - minPos; i++) {
            mapOjt.put(i + minPos,  maxPos - i);
        }
        // Zero maps to itself so the zero-filled point slots stay zero; when minPos is 0 this
        // replaces the mirror of 0.
        mapOjt.put(0, 0);
        for (int i = 0; i < geometries.size(); i++) {
         
            geometry = geometries.get(i);
            mappedA = mapOjt.get(geometry.getStartCode());
            mappedB = mapOjt.get(geometry.getStopCode());
            
            replaced[0] = mapOjt.get(geometry.getPointQ());
            replaced[1] = mapOjt.get(geometry.getPointR());
            replaced[2] = mapOjt.get(geometry.getPointS());
            replaced[3] = mapOjt.get(geometry.getPointT());
            replaced[4] = mapOjt.get(geometry.getPointU());
            replaced[5] = mapOjt.get(geometry.getPointV());
            replaced[6] = mapOjt.get(geometry.getPointW());
            replaced[7] = mapOjt.get(geometry.getPointX());
            replaced[8] = mapOjt.get(geometry.getPointY());
            geometry = new DirEntry(mappedA, mappedB, replaced[0], replaced[1], replaced[2], replaced[3], replaced[4], replaced[5], replaced[6], replaced[7], replaced[8], geometry.getLabel());
            geometries.remove(i);
            geometries.add( i,  geometry);
        }
    }
    
    
}
