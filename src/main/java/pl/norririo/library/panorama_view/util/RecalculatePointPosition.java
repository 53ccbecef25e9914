/*
 * Maps a point given as fractions of a panorama image's width and height onto a sphere, and
 * returns a 3D Position. The sphere's radius is taken from the panorama mesh built for the same
 * image and type.
 */
package pl.norririo.library.panorama_view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import pl.norririo.library.panorama_view.model.Position;
import pl.norririo.library.panorama_view.viewer.Mesh;

public class RecalculatePointPosition {


    private double radius;
    private int photoWidth;
    private int photoHeight;


    public RecalculatePointPosition(Context context, Drawable image, int panoramaType) {
        photoHeight = image.getIntrinsicHeight();
        photoWidth = image.getIntrinsicWidth();
        // The radius is the largest single coordinate value in the mesh's position data. The
        // search starts from zero, so a mesh with no positive value gives radius 0.
        float[] mVertices = Mesh.getMesh(panoramaType, context.getResources(), image).getPositionsData();
        float largest = 0.0f;
        int i;
        for (i = 0; i < mVertices.length; i++) {
            if (mVertices[i] > largest)
                largest = mVertices[i];
        }
        radius=largest;
    }

    public Position calculateByScale(double x_scale,double y_scale){
        double x = x_scale * photoWidth;
        double y = y_scale * photoHeight;


        return calculate((int)x,(int)y);
    }

    private Position calculate(int rX, int rY) {
        double xC = (float)rX * ((2 * Math.PI) / photoWidth);
        double yC = (float)rY * (Math.PI / photoHeight);
        // Longitude spans 0 to 2π across the width and is shifted by 3π/2, while the polar angle
        // spans 0 to π down the height. For example, scales 0.5 and 0.5 give xC 5π/2 and yC π/2,
        // which yields Position (0, -0.0, radius).
        xC=xC+(3*Math.PI/2);
        double x3d = radius * Math.cos(xC) * Math.sin(yC);
        double z3d = radius * Math.sin(xC) * Math.sin(yC);
        double y3d = radius * Math.cos(yC);
        return new Position(x3d,-1*y3d,z3d);
    }
}
