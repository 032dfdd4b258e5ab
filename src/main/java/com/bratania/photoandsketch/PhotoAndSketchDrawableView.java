/*
 * Shows a SketchModel and lets touches edit it according to the model's mode: view only, moving
 * elements, drawing polylines or rotating elements. initView creates a default model in view-only
 * mode, with sample text and a polyline in the layout editor; setSketch can replace it.
 * onTouchEvent passes the touch position to the model and dispatches to one handler per mode. The
 * handlers share lastX, lastY and lastAngle across a down-move-up gesture and call invalidate, so
 * onDraw repaints through sketch.drawTo. The public mode setters clear the selection before
 * switching mode.
 */
package com.bratania.photoandsketch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhotoAndSketchDrawableView extends View
{
  public PhotoAndSketchDrawableView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(attrs, 0);
  }


  public PhotoAndSketchDrawableView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView(attrs, defStyle);
  }

  /**
   * Position of the previous touch event in the current gesture; moves are applied as deltas from
   * it.
   */
  private float lastX = 0f;
  private float lastY = 0f;
  /**
   * Angle of the previous rotate event around the selected element's centre, already snapped to
   * 10-degree steps.
   */
  private float lastAngle = 0f;

  SketchModel sketch;
  private void initView(AttributeSet attrs, int defStyle)
  {
    SketchParams sketchParams = new SketchParams();
    sketch = new SketchModel(getContext(), sketchParams);
    sketch.setMode(SimulationMode.simViewOnly);

    // Sample content is added only for the layout editor preview.
    if (isInEditMode())
    {
      TextElement text = sketch.addText("Bratania");
      text.translate(100f, 100f);
      text.setRotation(45f);
      PolylineElement polyline = sketch.addPolyline();
      polyline.addPoint(0f, 0f);
      polyline.addPoint(200f, 200f);
      polyline.translate(100f, 100f);
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    sketch.drawTo(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    if (this.sketch != null)
    {
      // The model is told the new view size before it rebuilds its preview for the full view
      // bounds.
      SketchParams params = sketch.getParams();
      params.imageHeight = h;
      params.imageWidth = w;

      RectF targetBounds = new RectF(0, 0, w, h);
      sketch.drawPreview(targetBounds);
    }

    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent)
  {
    sketch.setPosition(motionEvent.getX(), motionEvent.getY());
    boolean wasHandled = false;
    switch (sketch.getMode())
    {

      case simViewOnly:
        // View-only mode falls back to the default View handling, so the gesture may not be
        // consumed.
        wasHandled = super.onTouchEvent(motionEvent);
        break;
      case simArrangeElements:
        wasHandled = handleArrangeTouch(motionEvent);
        break;
      case simDrawPolyline:
        wasHandled = handleDrawPolylineTouch(motionEvent);
        break;
      case simRotateElements:
        wasHandled = handleRotateTouch(motionEvent);
        break;
    }
    return wasHandled;
  }

  public boolean handleArrangeTouch(MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        {
          lastX = event.getX();
          lastY = event.getY();
          // The selection is cleared before the hit test, so a tap on empty space deselects.
          sketch.setSelected((SketchElement)null);
          SketchElement item = sketch.findItemAt(lastX, lastY);
          if (item != null)
            sketch.setSelected(item);
          invalidate();
        break;
        }
      case MotionEvent.ACTION_UP:
        {
          //Jesli cos bylo wybrane (a czy na pewno?)
          if (sketch.getSelected() != null)
          {
            sketch.setSelected((SketchElement)null);
            invalidate();
          }
        break;
        }
      case MotionEvent.ACTION_MOVE:
        {
          float newX = event.getX();
          float newY = event.getY();
          SketchElement item = sketch.getSelected();
          if (item != null)
          {
            // The element moves by the change since the last event. Example: from (10,10) to
            // (15,12) it translates by (5,2).
            item.translate(newX - lastX, newY - lastY);
            invalidate();
          }
          // The position is updated even with nothing selected, so a later selection never jumps
          // by a stale delta.
          lastX = newX;
          lastY = newY;
          break;
        }
    }
    // Returning true for every event keeps the move and up events of the gesture coming to this
    // view.
    return true;
  }
  
  public boolean handleDrawPolylineTouch(MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        // Each down starts a new polyline, and the moves that follow append to it through
        // getLastPolyline.
        PolylineElement newLine = sketch.addPolyline();
        newLine.addPoint(lastX, lastY);
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        PolylineElement item = sketch.getLastPolyline();
        if (item != null)
        {
          // A plain tap adds only the down point, so that one-point polyline is removed.
          if (item.size() < 2)
            sketch.removeItem(item); //usuwamy ostatnia polylinie, jesli ma mniej niz dwa punkty
          invalidate();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        float newX = event.getX();
        float newY = event.getY();
        item = sketch.getLastPolyline();
        if (item != null)
        {
          item.addPoint(newX, newY);
          invalidate();
        }
        lastX = newX;
        lastY = newY;
        break;
    }
    return true;
  }

  /**
   * Returns the direction from the element's centre to (x,y) in degrees, using atan2, floored to a
   * multiple of 10. Example: centre (0,0) and point (10,10) give 45°, which floors to 40. The
   * point (-10,-1) gives about -174.3°, which floors to -180. The centre is measured with a blank
   * Canvas and the sketch's paint.
   */
  private float calculateAngle(SketchElement selected, float x, float y)
  {
    Canvas canvas = new Canvas();
    PointF center = selected.getCenter(canvas, sketch.createPaint());

    float deltaX = x - center.x;
    float deltaY = y - center.y;
    double radians = Math.atan2(deltaY, deltaX);
    double degrees = Math.toDegrees(radians);
    degrees = Math.floor(degrees / 10.0) * 10.0;
    return (float)degrees;
  }

  public boolean handleRotateTouch(MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
      {
        lastX = event.getX();
        lastY = event.getY();
        sketch.setSelected((SketchElement)null);
        SketchElement item = sketch.findItemAt(lastX, lastY);
        if (item != null)
        {
          sketch.setSelected(item);
          // The starting angle is stored so that moves rotate by the difference, not to the
          // absolute angle.
          lastAngle = calculateAngle(item, lastX, lastY);
        }
        invalidate();
        break;
      }
      case MotionEvent.ACTION_UP:
      {
        //Jesli cos bylo wybrane (a czy na pewno?)
        if (sketch.getSelected() != null)
        {
          sketch.setSelected((SketchElement)null);
          invalidate();
        }
        break;
      }
      case MotionEvent.ACTION_MOVE:
      {
        float newX = event.getX();
        float newY = event.getY();
        SketchElement item = sketch.getSelected();
        if (item != null)
        {
          float newAngle = calculateAngle(item, newX, newY);
          // Example: a move from 40° to 50° rotates the element by 10°, in the same 10-degree
          // steps as calculateAngle.
          item.rotate(newAngle - lastAngle);
          lastAngle = newAngle;
          invalidate();
        }
        lastX = newX;
        lastY = newY;
        break;
      }
    }
    return true;
  }

  public SketchModel getSketch()
  {
    return sketch;
  }

  /**
   * A null model is ignored, so the view always keeps a sketch.
   */
  public void setSketch(SketchModel sketch)
  {
    if (sketch != null)
        this.sketch = sketch;
  }

  /**
   * Returns false only when there is no sketch; the mode setters below follow the same pattern.
   */
  public boolean setViewOnlyMode()
  {
    if (sketch != null)
    {
      sketch.setSelected((SketchElement)null);
      sketch.setMode(SimulationMode.simViewOnly);
      invalidate();
      return true;
    }
    return false;
  }

  //Ustawia tryb przenoszenia elementow
  public boolean setArrangeMode()
  {
    if (sketch != null)
    {
      sketch.setSelected((SketchElement)null);
      sketch.setMode(SimulationMode.simArrangeElements);
      invalidate();
      return true;
    }
    return false;
  }

  public boolean setRotateMode()
  {
    if (sketch != null)
    {
      sketch.setSelected((SketchElement)null);
      sketch.setMode(SimulationMode.simRotateElements);
      invalidate();
      return true;
    }
    return false;
  }

  /**
   * Returns the new arrow, already selected in arrange mode, or null without a sketch.
   */
  public ArrowElement addNewItem()
  {
    if (sketch != null)
    {
      //Dodajemy strzałkę, tryb przesuwania, ustawiamy jako wybraną
      ArrowElement arrow = sketch.addArrow();
      sketch.setMode(SimulationMode.simArrangeElements);
      sketch.setSelected(arrow);
      invalidate();
      return arrow;
    }
    return null;
  }

  public boolean setDrawPolylineMode()
  {
    if (sketch != null)
    {
      sketch.setSelected((SketchElement) null);
      sketch.setMode(SimulationMode.simDrawPolyline);
      invalidate();
      return true;
    }
    return false;
  }

  public TextElement addTextItem(String s)
  {
    if (sketch != null)
    {
      TextElement item = sketch.addText(s);
      // The new text starts unrotated, then is selected in arrange mode so it can be dragged at
      // once.
      item.setRotation(0.0f);
      sketch.setMode(SimulationMode.simArrangeElements);
      sketch.setSelected(item);
      invalidate();
      return item;
    }
    return null;
  }

  /**
   * Stores the sketch's own bundle under "SketchData" in the given bundle; a null bundle is
   * ignored.
   */
  public void setBundleState(Bundle bundle)
  {
    if (bundle == null)
        return;
    bundle.putBundle("SketchData", sketch.createBundle());
  }

  public void reset()
  {
    // Switching to view-only first drops any selection before the items are cleared.
    setViewOnlyMode();
    sketch.clearItems();
    invalidate();
  }

  public boolean undo()
  {
    // Redraws only when the model reports that undo changed something.
    if (sketch.undo(true))
    {
      invalidate();
      return true;
    }
    return false;
  }

  public boolean redo()
  {
    // Redraws and returns true only when sketch.rotatePhoto() returns true.
    if (sketch.rotatePhoto())
    {
      invalidate();
      return true;
    }
    return false;
  }

}
