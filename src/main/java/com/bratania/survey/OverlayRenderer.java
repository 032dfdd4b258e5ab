package com.bratania.survey;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer that runs every registered producer/consumer pair on each frame to draw overlays in
 * view pixel coordinates.
 */
public class OverlayRenderer implements GLSurfaceView.Renderer {
	public interface GlRenderProducer {
		/**
		 * 生成数据
		 * @param renderer 渲染器
		 * @param gl OpenGL接口
		 * @return 数据，任意对象
		 */
		Object produce(OverlayRenderer renderer, GL10 gl);
	}
	
	public interface GlRenderConsumer {
		/**
		 * 使用数据渲染画面。
		 * @param renderer 渲染器
		 * @param gl OpenGL接口
		 * @param data 数据，由GlRenderProducer产生
		 */
		void consume(OverlayRenderer renderer, GL10 gl, Object data);
	}
	
	private float[] projectionMatrix = new float[16];
	private float[] modelMatrix = new float[16];
	private float[] viewMatrix = new float[16];
	private int viewportWidth;
	private int viewportHeight;
	/**
	 * Pairs hold weak references, so a pair stops drawing once either side is collected. Entries
	 * are never removed from this list.
	 */
	private List<ListenerPair> tasks = new ArrayList<ListenerPair>();
	
	/**
	 * 单个画面刷新任务，由一个生产者和一个消费者组成
	 */
	private final class ListenerPair {
		public WeakReference<GlRenderProducer> producer;
		public WeakReference<GlRenderConsumer> consumer;
	}
	
	/**
	 * 添加画面刷新任务
	 * @param producer 画面数据生产者
	 * @param consumer 画面数据消费者
	 */
	public void addTask(GlRenderProducer producer, GlRenderConsumer consumer) {
		ListenerPair pair = new ListenerPair();
		pair.producer = new WeakReference<GlRenderProducer>(producer);
		pair.consumer = new WeakReference<GlRenderConsumer>(consumer);
		// onDrawFrame iterates this list on the GL thread. Add tasks on that thread or before
		// rendering starts.
		tasks.add(pair);
	}
	
	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		for (ListenerPair pair : tasks) {
			GlRenderProducer producer = pair.producer.get();
			GlRenderConsumer consumer = pair.consumer.get();
			// Pairs with a collected side are skipped. A null from produce skips consume for this
			// frame only.
			if (null != producer && null != consumer) {
				Object data = producer.produce(this, gl);
				if (null != data) {
					consumer.consume(this, gl, data);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// onSurfaceCreated left GL_PROJECTION as the matrix mode, so the reset below hits the
		// projection. The ortho puts (0,0) at the top left with y pointing down; for 1080x1920,
		// (1080,1920) is the bottom right.
		viewportWidth = width;
		viewportHeight = height;
		// Sets the current view port to the new size.
		gl.glViewport(0, 0, viewportWidth, viewportHeight);
		// Reset the projection matrix
		gl.glLoadIdentity();
		// Setup orthographic projection.
		GLU.gluOrtho2D(gl, 0, viewportWidth, viewportHeight, 0);
	}

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only viewMatrix is exposed, through getViewMatrix.
		Matrix.setIdentityM(projectionMatrix, 0);
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
		
		gl.glClearColor(0, 0, 0, 1);
		// With depth testing off, later tasks draw over earlier ones.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glLineWidth(2.0f);
		gl.glClearDepthf(0.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		// The blend set below uses GL_ONE for the source, so overlay colors must use premultiplied
		// alpha.
		gl.glShadeModel(GL10.GL_FLAT);
		
		// Enable semi transparency
		gl.glEnable(GL10.GL_BLEND);
		// Blending function for translucency based on desired alpha value.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// load an identity matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Enable Texture Mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	
	/**
	 * Returns the live array, so changes made by a caller change the renderer's matrix.
	 */
	public float[] getViewMatrix() {
		return viewMatrix;
	}
	
}
