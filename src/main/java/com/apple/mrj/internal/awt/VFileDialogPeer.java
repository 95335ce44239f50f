/*
 * Acts as the peer for an AWT FileDialog by running a native open, save or folder chooser whenever
 * the dialog is made visible. showDialog picks the chooser from the dialog's mode and uses
 * NavServices when available, or else StandardFile or StandardFolder. The choice is written back
 * into the FileDialog as a directory with a trailing separator plus a file name; a cancel sets the
 * file to null. The remaining peer methods do nothing or return fixed values, and the only state
 * kept is the target dialog.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.toolbox.FSSpec;
import com.apple.mrj.macos.toolbox.NavServices;
import com.apple.mrj.macos.toolbox.StandardFile;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.FileDialogPeer;
import java.io.File;
import java.io.FilenameFilter;

public class VFileDialogPeer implements FileDialogPeer {
  private final FileDialog    fFileDialog;

  
  VFileDialogPeer(FileDialog target) {
    fFileDialog = target;
  }

  
  /**
   * Nothing native is set up before the dialog is shown.
   */
  protected void create() {
  }
  
  public void setVisible(boolean visible) {
    // Only a true argument opens a dialog; setVisible(false), and therefore hide, does nothing.
    if (visible) {
      showDialog();
    }
  }
  
  void showDialog() {
    // Any mode other than LOAD or SAVE is treated as a folder request.
    if (fFileDialog.getMode() == FileDialog.LOAD) {
      loadDialog();
    } else if (fFileDialog.getMode() == FileDialog.SAVE) {
      saveDialog();
    } else {
      folderDialog();
    }
  }
  
  public void toFront() {
    // Bringing the peer to the front opens the dialog again.
    setVisible(true);
  }
  
  private void loadDialog() {
      FSSpec file = null;
      
      // NavServices calls are made while holding VToolkit.LOCK, but the StandardFile fallback is
      // not synchronized. Open passes the filename filter, the starting directory and the file;
      // the fallback does not pass the title.
      if (NavServices.available()) {
        synchronized (VToolkit.LOCK) {
          file = NavServices.GetFile(fFileDialog.getTitle(), fFileDialog.getFilenameFilter(), 
                  fFileDialog.getDirectory(), fFileDialog.getFile());
        }
      } else {
        file = StandardFile.GetFile(fFileDialog.getFilenameFilter(), 
                fFileDialog.getDirectory(), fFileDialog.getFile());
      }
      
      // On success the parent directory is stored with a trailing separator and the name is stored
      // as the file; for example, a file Report in folder Docs gives directory Docs plus
      // File.separator and file Report. On cancel only the file is set to null, and the directory
      // keeps its old value.
      if (file != null) {
        File theFile = file.toFile();
        String directory = theFile.getParent();
        if (!directory.endsWith(File.separator)) {
          directory += File.separator;
        }
        
        fFileDialog.setDirectory(directory);
        fFileDialog.setFile(theFile.getName());
      } else {
          fFileDialog.setFile(null);
      }
  }

  private void folderDialog() {
      FSSpec folder = null;
      
      if (NavServices.available()) {
        synchronized (VToolkit.LOCK) {
          folder = NavServices.GetFolder(fFileDialog.getTitle(), fFileDialog.getFilenameFilter());
        }
      } else {
        folder = StandardFolder.GetFolder(fFileDialog.getTitle(), fFileDialog.getFilenameFilter());
      }
      
      // The chosen folder is split the same way, so its parent becomes the directory and the
      // folder's own name becomes the file.
      if (folder != null) {
        File theFile = folder.toFile();
        String directory = theFile.getParent();
        if (!directory.endsWith(File.separator)) {
          directory += File.separator;
        }
        
        fFileDialog.setDirectory(directory);
        fFileDialog.setFile(theFile.getName());
      } else {
          fFileDialog.setFile(null);
      }
  }

  private void saveDialog() {
      FSSpec file = null;
      
      if (NavServices.available()) {
        synchronized (VToolkit.LOCK) {
         // Save passes the title, directory and suggested file name, but no filter.
         file = NavServices.PutFile(fFileDialog.getTitle(), fFileDialog.getDirectory(), fFileDialog.getFile());
       }
      } else {
        file = StandardFile.PutFile(fFileDialog.getTitle(), fFileDialog.getDirectory(), fFileDialog.getFile());
      }
      
      if (file != null) {
        File theFile = file.toFile();
        String directory = theFile.getParent();
        if (!directory.endsWith(File.separator)) {
          directory += File.separator;
        }
        
        fFileDialog.setDirectory(directory);
        fFileDialog.setFile(theFile.getName());
      } else {
          fFileDialog.setFile(null);
      }
  }
  
  /**
   * These setters are empty; each time it opens, the dialog reads the title, directory, file and
   * filter from the FileDialog.
   */
  public void setFile(String file
) {
  }
  public void setTitle(String title
) {
  }
  public void setDirectory(String dir
) {
  }
  public void setFilenameFilter(FilenameFilter filter
) {
  }
  public void handleQuit() {
  }
  public void setResizable(boolean resizeable
) {
  }
  public void toBack() {
  }
  public void beginValidate() {
  }
  public void endValidate() {
  }
  public Insets getInsets() {
      // Geometry, painting, focus and image methods are inert: insets are zero, location, graphics
      // and images are null, and setters do nothing.
      return new Insets(0,0,0,0);
  }
  public Insets insets() {
      return this.getInsets();
  }
  public void show() {
      this.setVisible(true);
  }
  public void hide() {
      this.setVisible(false);
  }
  public void enable() {
  }
  public void disable() {
  }
  public void setEnabled(boolean enabled) {
  }
  public void paint(Graphics g) {
  }
  public void repaint(long tm, int x, int y, int width, int height) {
  }
  public void print(Graphics g) {
  }
  public void setBounds(int x, int y, int width, int height) {
  }
  public void handleEvent(AWTEvent e) {
  }
  public Point getLocationOnScreen() {
      return null;
  }
  public Dimension getPreferredSize() {
      return getMinimumSize();
  }
  public Dimension getMinimumSize() {
      // Preferred and minimum sizes both report the FileDialog's current size.
      return fFileDialog.getSize();
  }
  public ColorModel getColorModel() {
      return null;
  }
  public Toolkit getToolkit() {
      // Returns the shared VToolkit instance.
      return VToolkit.sToolkit;
  }
  public Graphics getGraphics() {
      return null;
  }
  public FontMetrics getFontMetrics(Font font) {
      return null;
  }
  public void dispose() {
  }

  public void setForeground(Color c) {
  }
  public void setBackground(Color c) {
  }
  public void setFont(Font f) {
  }
  public void setCursor(Cursor cursor) {
  }
  public void requestFocus() {
  }
  public boolean isFocusTraversable() {
      return false;
  }

  public Image createImage(ImageProducer producer) {
  	return null;
  }
  public Image createImage(int width, int height) {
  	return null;
  }
  public boolean prepareImage(Image img, int w, int h, ImageObserver o) {
  	return false;
  }
  public int checkImage(Image img, int w, int h, ImageObserver o) {
  	return 0;
  }
  public Dimension preferredSize() {
	  return getMinimumSize();
  }
  public Dimension minimumSize() {
	  return getMinimumSize();
  }
  public void reshape(int x, int y, int width, int height) {};
}
