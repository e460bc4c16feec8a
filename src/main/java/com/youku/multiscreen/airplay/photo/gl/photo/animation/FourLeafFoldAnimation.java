/*
 * Animates a change from a first photo texture to a second by folding pieces of the image in
 * OpenGL, paced by frame timestamps. The constructor cuts the image into quads and triangles for
 * the chosen type. setAngleX/Y/Z arm the run with a start and end angle, and runAnimation advances
 * the inherited run time each frame. drawView then turns that time into an angle and draws the
 * pieces under MatrixState transforms. setTexture supplies both texture ids, which the draw paths
 * read from fields.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;
import com.youku.multiscreen.airplay.photo.gl.util.model.TriangleModel;

public class FourLeafFoldAnimation extends AbstractAnimation {
    /**
     * Picks the layout: cases 2 and 3 build views. Any other value leaves every view null, and
     * both draw paths then draw nothing for it.
     */
    private int mAnmType = 0;
    private float startAngle, endAngle;
    /**
     * The mHeight field keeps the full startHeight and feeds the hinge offsets mHeight/4 when
     * drawing. Case 3 of the constructor declares a local of the same name holding half that
     * height.
     */
    private float mCenterX = 0, mCenterY = 0, mCenterZ = 0, mHeight = 0;
    private int textureIdFrisd, textureIdsecond;
    private ImageViewGL fristView, secondView, threeView, fourView, fiveView, sexView;
    /**
     * liftX/liftY place the left square's origin, and rightX/rightY offset the hinge of the
     * right-hand flaps from the center.
     */
    private float liftX, liftY, rightX, rightY;
    private TriangleModel rightTop_0, rightTop_1, liftButton_0, liftButton_1;

    public FourLeafFoldAnimation(float startWidth, float startHeight, float centerX, float centerY, float centerZ,
            int type) {
        this.mAnmType = type;
        this.mHeight = startHeight;
        this.mCenterX = centerX;
        this.mCenterY = centerY;
        this.mCenterZ = centerZ;
        switch (type) {
            case 2:
                float threeShare = 0.25f;
                // Four quarter-width strips, right to left, centred at +3w/8, +w/8, -w/8 and
                // -3w/8. Each samples the matching quarter of texture width, so fristView takes u
                // 0.75 to 1.0.
                fristView = new ImageViewGL(0, centerX + startWidth / 4 + startWidth / 8, centerY, centerZ,
                        startWidth * threeShare, startHeight);
                fristView.resizeTextureWH(threeShare * 3, 0.0f, threeShare, 1.0f);

                secondView = new ImageViewGL(0, centerX + startWidth / 8, centerY, centerZ, startWidth * threeShare,
                        startHeight);
                secondView.resizeTextureWH(threeShare * 2, 0.0f, threeShare, 1.0f);

                threeView = new ImageViewGL(0, centerX - startWidth / 8, centerY, centerZ, startWidth * threeShare,
                        startHeight);
                threeView.resizeTextureWH(threeShare, 0.0f, threeShare, 1.0f);

                fourView = new ImageViewGL(0, centerX - startWidth / 4 - startWidth / 8, centerY, centerZ,
                        startWidth * threeShare, startHeight);
                fourView.resizeTextureWH(0.0f, 0.0f, threeShare, 1.0f);
                break;

            case 3:
                // Worked case: startWidth 1600 and startHeight 900 give 450-unit quadrants, gadx =
                // 0.28125 (450/1600 of the texture width) and gady = 0.5. liftX becomes
                // centerX-350, so the 900-wide left square starts at the image's left edge,
                // centerX-800.
                float mWidth = startHeight / 2;
                float mHeight = startHeight / 2;
                float gadx = startHeight / startWidth / 2;
                float gady = startHeight / startHeight / 2;

                liftX = centerX - (startWidth - startHeight) / 2;
                liftY = centerY;

                float startx = 0, starty = 0;
                rightX = mWidth;
                rightY = 0;
                // The rightTop triangles cover the top-right texture quadrant (u from gadx, v from
                // 0), and the liftButton triangles cover the bottom-left one. Their final argument
                // differs within each pair.
                rightTop_0 = new TriangleModel(mWidth, mHeight, startx, starty, gadx, 0, gadx, gady, 2);
                rightTop_1 = new TriangleModel(mWidth, mHeight, startx, starty, gadx, 0, gadx, gady, 3);
                liftButton_0 = new TriangleModel(mWidth, mHeight, startx, starty, 0, gady, gadx, gady, 6);
                liftButton_1 = new TriangleModel(mWidth, mHeight, startx, starty, 0, gady, gadx, gady, 7);

                // Coordinates here are relative to the origin, because drawing first translates by
                // liftX/liftY. fristView is the top-left quadrant and secondView the bottom-right.
                fristView = new ImageViewGL(0, startx - mWidth / 2, starty + mHeight / 2, centerZ, mWidth, mHeight);
                fristView.resizeTextureWH(0.0f, 0, gadx, gady);
                secondView = new ImageViewGL(0, startx + mWidth / 2, starty - mHeight / 2, centerZ, mWidth, mHeight);
                secondView.resizeTextureWH(gadx, gady, gadx, gady);

                threeView = new ImageViewGL(0, startx + mWidth / 2, starty - mHeight / 2, centerZ, mWidth, mHeight);
                // Sits where secondView does but is given negative texture extents. It is drawn in
                // place of secondView while the fold angle is 45 or less.
                threeView.resizeTextureWH(gadx, gady, -gadx, -gady);

                fourView = new ImageViewGL(0, centerX, centerY, centerZ, startWidth, startHeight);

                // With the example numbers, this strip is 700 wide and centred at centerX+450, so
                // it spans centerX+100 to centerX+800. That begins exactly at the left square's
                // right edge. fiveView is its top half and sexView its bottom half.
                fiveView = new ImageViewGL(0, centerX + mWidth, centerY + startHeight / 4, centerZ, startWidth - 2
                        * mWidth, startHeight / 2);
                fiveView.resizeTextureWH(2 * gadx, 0, 1 - 2 * gadx, 0.5f);
                sexView = new ImageViewGL(0, centerX + mWidth, centerY - startHeight / 4, centerZ, startWidth - 2
                        * mWidth, startHeight / 2);
                sexView.resizeTextureWH(2 * gadx, 0.5f, 1 - 2 * gadx, 0.5f);

                break;
            default:
                break;
        }
    }

    /**
     * All three setters behave identically: the axis is not recorded, and run time is not reset
     * here.
     */
    public void setAngleX(float startAngle, float endAngle) {

        this.startAngle = startAngle;
        this.endAngle = endAngle;
        isStartAnm = true;
    }

    public void setAngleY(float startAngle, float endAngle) {

        this.startAngle = startAngle;
        this.endAngle = endAngle;
        isStartAnm = true;
    }

    public void setAngleZ(float startAngle, float endAngle) {

        this.startAngle = startAngle;
        this.endAngle = endAngle;
        isStartAnm = true;
    }

    @Override
    public void runAnimation(long drawTime) {
        if (isStartAnm) {
            // The first frame after arming only records its timestamp, so elapsed time counts from
            // the second frame on.
            if (oldDrawTime != 0) {
                anmRunTime += drawTime - oldDrawTime;
                if (anmRunTime >= anmTime) {
                    anmRunTime = anmTime;
                    isStartAnm = false;
                }
            }
            oldDrawTime = drawTime;
            // The listener fires in the same call that clamps and clears the flag. Later calls
            // skip this block, so it fires once per run.
            if (!isStartAnm && mListen != null) {
                mListen.anmEnd();
            }
        }
    }

    @Override
    public void drawView(ImageViewGL imageView, int textureId, long drawTime, int filterId) {

    }

    public void setTexture(int textureIdFrisd, int textureIdsecond) {
        this.textureIdFrisd = textureIdFrisd;
        this.textureIdsecond = textureIdsecond;
    }

    @Override
    public void drawView() {
        if (isStartAnm) {
            // Linear interpolation. For start 0, end 360, anmTime 1000 and 250 ms run, the angle
            // is 90.
            float angle = (oldDrawTime == 0) ? startAngle : startAngle + (endAngle - startAngle) / anmTime * anmRunTime;
            if (mAnmType == 3) {
                // Remap the angle past 180 into slowed-down phases for the right-hand fold
                float scal = 0.5f;
                // Past 180, the angle is bent into a bounce. For endAngle 360 the element is 60.
                // Inputs 180→240 give 180→210, 240→300 fall back to 180, 300→330 give 540→525, and
                // 330→360 climb to 540. After the draw path subtracts 360, the flap rotation
                // swings 0, 30, 0, -15, 0.
                float elementAngle = ((endAngle - 180) / 3.0f);
                float firstOffAngle = 180 + elementAngle;
                float twoOffAngle = firstOffAngle + elementAngle;
                float threeOffAngle = twoOffAngle + elementAngle / 2;

                if (angle >= threeOffAngle) {
                    angle = 180 - (elementAngle / 2 * scal - (angle - threeOffAngle) * scal) + 360;
                } else if (angle >= twoOffAngle) {
                    angle = 180 - (angle - twoOffAngle) * scal + 360;
                } else if (angle >= firstOffAngle) {
                    angle = 180 + elementAngle * scal - (angle - firstOffAngle) * scal;
                } else if (angle >= 180) {
                    angle = 180 + (angle - 180) * scal;
                }
            }
            drawView(mAnmType, angle, textureIdFrisd, textureIdsecond);
        } else if (mAnmType == 3) {

            // The idle type-3 frame draws the finished layout, with every piece flat in the second
            // texture. The translate is undone by hand below rather than by push/pop, so the two
            // must stay paired.
            MatrixState.translate(liftX, liftY, 0);
            fristView.drawSelf(textureIdsecond);
            rightTop_0.drawSelf(textureIdsecond, 0.0f);
            rightTop_1.drawSelf(textureIdsecond, 0.0f);
            liftButton_0.drawSelf(textureIdsecond, 0.0f);
            liftButton_1.drawSelf(textureIdsecond, 0.0f);

            secondView.drawSelf(textureIdsecond);
            MatrixState.translate(-liftX, -liftY, 0);

            fiveView.drawSelf(textureIdsecond);
            sexView.drawSelf(textureIdsecond);
        }
    }

    private void drawView(int animationType, float currentAngle, int textureIdFrisd, int textureIdsecond) {

        switch (animationType) {
            case 3:
                float angle1_ = currentAngle;
                // The whole first image is drawn behind the folding pieces until the right flap
                // passes 180.
                if (angle1_ < 180) {
                    fourView.drawSelf(textureIdFrisd);
                }

                // In the first half-turn, the top-right strip rotates about X at the hinge,
                // carrying the first texture downward.
                if (angle1_ <= 90) {
                    fiveView.drawSelf(textureIdsecond);
                    sexView.drawSelf(textureIdFrisd);
                    MatrixState.pushMatrix();
                    MatrixState.translate(mCenterX + rightX, mCenterY + rightY, mCenterZ);
                    MatrixState.rotate(angle1_, 1, 0, 0);
                    MatrixState.translate(0, mHeight / 4, 0);
                    fiveView.drawSelfAnim(textureIdFrisd, 0);
                    MatrixState.popMatrix();
                } else if (angle1_ < 180) {
                    fiveView.drawSelf(textureIdsecond);
                    sexView.drawSelf(textureIdFrisd);
                    MatrixState.pushMatrix();
                    MatrixState.translate(mCenterX + rightX, mCenterY + rightY, mCenterZ);
                    MatrixState.rotate(angle1_ - 180, 1, 0, 0);
                    MatrixState.translate(0, -mHeight / 4, 0);
                    sexView.drawSelfAnim(textureIdsecond, 0);
                    MatrixState.popMatrix();
                } else {
                    // The remapped bounce values above 360 are brought back here, so the rotation
                    // stays within the bounce range.
                    if (angle1_ > 360) {
                        angle1_ = angle1_ - 360;
                    }
                    fiveView.drawSelf(textureIdsecond);
                    MatrixState.pushMatrix();
                    MatrixState.translate(mCenterX + rightX, mCenterY + rightY, mCenterZ);
                    MatrixState.rotate(angle1_ - 180, 1, 0, 0);
                    MatrixState.translate(0, -mHeight / 4, 0);
                    sexView.drawSelfAnim(textureIdsecond, 0);
                    MatrixState.popMatrix();
                }

                // The left square folds only up to 180, where every rotation below becomes zero
                // and the pieces lie flat.
                float angle_ = (currentAngle > 180) ? 180f : currentAngle;
                float scal_ = 1.0f;

                // left
                MatrixState.translate(liftX, liftY, 0);
                fristView.drawSelf(textureIdsecond);
                MatrixState.pushMatrix();
                // A Y rotation of angle-180 swings the top-right triangles. The second triangle
                // adds a diagonal rotation of 180-angle, so the two compound.
                MatrixState.rotate(angle_ - 180, 0.0f, 1.0f, 0.0f);
                rightTop_0.drawSelf(textureIdsecond, 0.0f);
                MatrixState.rotate(180 - (angle_ * scal_), 1.0f, 1.0f, 0.0f);
                rightTop_1.drawSelf(textureIdsecond, 0.0f);
                MatrixState.popMatrix();
                MatrixState.pushMatrix();
                // The bottom-left triangles fold about X the same way. secondView inherits both of
                // their rotations plus a further Y rotation.
                MatrixState.rotate(angle_ - 180f, 1.0f, 0.0f, 0.0f);
                liftButton_1.drawSelf(textureIdsecond, 0.0f);
                MatrixState.rotate(180 - (angle_ * scal_), 1.0f, 1.0f, 0.0f);
                liftButton_0.drawSelf(textureIdsecond, 0.0f);
                // second
                MatrixState.rotate(angle_ - 180f, 0.0f, 1.0f, 0.0f);
                // While the angle is 45 or less, the mirrored threeView with the first texture is
                // shown in place of secondView.
                if (angle_ <= 45) {
                    threeView.drawSelf(textureIdFrisd);
                } else if (angle_ <= 180) {
                    secondView.drawSelf(textureIdsecond);
                }

                MatrixState.popMatrix();
                // Undoes the translate that started the left square, leaving the shared matrix as
                // it was on entry.
                MatrixState.translate(-liftX, -liftY, 0);

                break;
            default:
                break;
        }
    }
}
