/*
 * Takes a photo for a SketchModel with the system camera app and hands the bitmap to the host
 * activity. requestCameraAndCapture checks the camera permission and then shows a rationale
 * dialog, a settings dialog or the system request, or launches the camera at once.
 * launchCameraIntent points the camera at a temporary JPEG in the external cache, passing a
 * FileProvider content URI on API 23 and later. onActivityResult decodes that file with the
 * configured ImageLoader, rotates it by its EXIF orientation, deletes it and calls PhotoCallback.
 * The two URIs go through the saved-instance bundle, so they are still set if the fragment is
 * recreated before the result arrives.
 */
package com.bratania.photoandsketch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class PhotoAndSketchTakePhotoFragment extends Fragment
{
  /**
   * The model the current capture belongs to; it is handed back unchanged in every callback.
   */
  private SketchModel sketch = null;

  /**
   * The host activity must implement this, or onAttach throws.
   */
  public interface PhotoCallback
  {
    void onPhotoReady(SketchModel sketch, Bitmap bitmap);
    void onPhotoCancelled(SketchModel sketch);
    String getSketchName(SketchModel sketch);
  }

  private PhotoCallback listener;

  /**
   * Writes one flag to the private "camera_pref" file; commit writes synchronously.
   */
  public static void setCameraPref(Context context,
                                   String key,Boolean flag) {
    SharedPreferences pref =  context.getSharedPreferences("camera_pref", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(key, flag);
    editor.commit();
  }

  public static Boolean getCameraPref(Context context,String key) {
    SharedPreferences pref = context.getSharedPreferences("camera_pref", Context.MODE_PRIVATE);
    // An unset key reads as false.
    return pref.getBoolean(key,false);
  }

  /**
   * Opens this app's system details page so the user can grant the permission there; a null
   * activity is ignored.
   */
  public static void openAppSettings(Activity activity) {
    if(activity == null)
    {
      return;
    }
    Intent i = new Intent();
    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.setData(Uri.parse("package:" + activity.getPackageName()));
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    activity.startActivity(i);
  }

  public PhotoAndSketchTakePhotoFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null)
    {
      fileUri = savedInstanceState.getParcelable("fileUri");
      outputUri = savedInstanceState.getParcelable("outputUri");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("fileUri", fileUri);
    outState.putParcelable("outputUri", outputUri);
  }

  /**
   * outputUri is what the camera writes to. fileUri is always a file URI, kept so the path can be
   * read back.
   */
  private Uri outputUri = null;
  private Uri fileUri = null;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_photo_and_sketch_take_photo, container, false);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof PhotoCallback) {
      listener = (PhotoCallback) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public void requestCameraAndCapture(SketchModel sketchModel)
  {
    sketch = sketchModel;

    if (ContextCompat.checkSelfPermission(getContext(),
        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
    {

      // "ALLOWED" is set to true in onRequestPermissionsResult after a denial that asks for no
      // rationale, so later requests go straight to the settings dialog.
      if (getCameraPref(getContext(), "ALLOWED"))
      {
        // user has previously denied permission with 'never ask again'
        showSettingsDialog();
      }
      else
      {
        if (ContextCompat.checkSelfPermission(getContext(),
            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
          if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
          {
            showPermissionRationale();
          }
          else
          {
            // Camera permission has not been granted yet. Request it directly.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
               1);

          }
        }
      }
    }
    else
    {
      launchCameraIntent();
    }
  }

  private void showPermissionRationale()
  {
    final Activity activity = getActivity();
    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).create();

    alertDialog.setTitle("Alert");
    alertDialog.setMessage("App needs to access the Camera.");
    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
            // Accepting the rationale asks again with the same request code 1.
            requestPermissions(
                new String[]{Manifest.permission.CAMERA},
                1);
          }
        });

    alertDialog.show();
  }

  //show settings dialog
  private void showSettingsDialog() {
    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

    alertDialog.setTitle("Alert");
    alertDialog.setMessage("App needs to access the Camera.");
    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SETTINGS",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
            openAppSettings(getActivity());
          }
        });

    alertDialog.show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    switch (requestCode) {
      case 1:
      {
        // cnt pairs each permission with its grant result by index. Empty arrays, as for an
        // interrupted request, do nothing.
        int cnt = 0;
        for (String perm : permissions){
          if (grantResults[cnt] == PackageManager.PERMISSION_DENIED){

            boolean
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale( getActivity(), perm );
            if (showRationale) {

              showPermissionRationale();
            } else {
              // A denial with no rationale to show is remembered so the next attempt offers the
              // app settings.
              setCameraPref(getActivity(),"ALLOWED",true);

            }
          }
          else
          {
            // When granted, the camera starts straight from the permission result.
            launchCameraIntent();
          }
          cnt++;
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_OK, for any request code, reports a cancelled photo.
    if (resultCode == Activity.RESULT_OK)
    {
      if (requestCode == 100)
      {
        try {

          //Pobieramy zdjecie
          Bitmap original = null;
          // Both launch branches set fileUri from the file, so getPath gives the temporary file's
          // path.
          String filePath = fileUri.getPath();
          switch (ImageLoader.defaultDecoder) {
            case ilAndroid :
              original = ImageLoader.loadBitmap(getContext(), filePath);
              break;
            case ilFresco :
              CloseableReference<CloseableImage> imageRef = ImageLoader.loadFrescoBitmap(getContext(), new File(filePath));
              if (imageRef != null)
              {
                // A Fresco image that is not a bitmap leaves original null. The reference is
                // closed once the bitmap has been taken.
                original = imageRef.get() instanceof CloseableBitmap ? ((CloseableBitmap)imageRef.get()).getUnderlyingBitmap(): null;
                imageRef.close();
              }
              break;
            case ilRapidDecoder :
              original = ImageLoader.decodeImage(getContext(), filePath);
              break;
          }

          // A missing orientation tag reads as undefined and falls to the default case, so no
          // rotation is done.
          int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface
              .ORIENTATION_UNDEFINED);

          Bitmap rotated = original;
          switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
              rotated = BitmapRotator.rotate(original, 90f);
              break;

            case ExifInterface.ORIENTATION_ROTATE_180:
              rotated = BitmapRotator.rotate(original, 180f);
              break;

            case ExifInterface.ORIENTATION_ROTATE_270:
              rotated = BitmapRotator.rotate(original, 270f);
              break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
              rotated = original;
          }

          // The source bitmap is recycled only when rotate returned a different bitmap object.
          if (rotated != original)
          {
            original.recycle();
            original = rotated;
          }

          //Usuwamy plik tymczasowy
          File f = new File(filePath);
          f.delete();

          listener.onPhotoReady(sketch, original);

        } catch (Exception e) {
          // Any failure in decoding, rotating or the callback is only logged, and neither callback
          // runs.
          e.printStackTrace();
        }
      }
    }
    else
    {
      listener.onPhotoCancelled(sketch);
    }
  }

  /**
   * Returns false when external storage is not mounted or the temp file cannot be created.
   * Otherwise it returns true, even if starting the camera fails and is only logged.
   */
  private boolean launchCameraIntent() {

    //Sprawdzamy dostepnosc pamieci zewnetrznej:
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return false;
    }

    File file;
    try {
      String name = listener.getSketchName(sketch);
      // File.createTempFile needs a prefix of at least three characters, so shorter or missing
      // names are replaced by "ph" plus a random int.
      if (name == null || name.length() < 3)
      {
        Random rnd = new Random();
        name = Formats.format("ph%d", rnd.nextInt());
      }
      file = File.createTempFile(name, ".jpg", getContext().getExternalCacheDir());
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    file.getAbsolutePath();

    try {
      // Below API 23 the camera gets the file URI itself. From 23 it gets a content URI from
      // FileProvider, under the authority of the package name plus ".provider".
      if (Build.VERSION.SDK_INT < 23)
      {
        fileUri = Uri.fromFile(file);
        outputUri = fileUri;
      }
      else
      {
        Context context = getContext();
        fileUri = Uri.fromFile(file);
        outputUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
      }
    } catch (Exception e) {

      e.printStackTrace();
    }

    try {
      Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
      // The camera app needs write access to the content URI to store the picture.
      imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // Request code 100 is the one onActivityResult checks before decoding.
      startActivityForResult(imageCaptureIntent, 100);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
  }


}
