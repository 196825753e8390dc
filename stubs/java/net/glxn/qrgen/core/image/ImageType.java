// Stand-in for net.glxn.qrgen:android (core.image.ImageType), which no registry serves.
package net.glxn.qrgen.core.image;

public enum ImageType {
    JPG, GIF, PNG, BMP
}
