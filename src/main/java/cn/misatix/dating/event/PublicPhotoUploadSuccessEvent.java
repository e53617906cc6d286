/*
 * Event holding one int count, newPhotoSize, which is given at construction and read back through
 * its getter.
 */
package cn.misatix.dating.event;

public class PublicPhotoUploadSuccessEvent {

    private int newPhotoSize;

    public PublicPhotoUploadSuccessEvent(int newPhotoSize) {
        this.newPhotoSize = newPhotoSize;
    }

    public int getNewPhotoSize() {
        return newPhotoSize;
    }

    public void setNewPhotoSize(int newPhotoSize) {
        this.newPhotoSize = newPhotoSize;
    }
}
