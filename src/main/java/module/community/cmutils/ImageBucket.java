/*
 * Groups one named album of images: its name, its ImageItem list and a count that starts at 0.
 */
package module.community.cmutils;

import com.sylerex.jlibrary.photo.select.ImageItem;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
