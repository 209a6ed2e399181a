/*
 * Holds a single integer id with a getter and setter.
 */
package ir.rentazo.ma500.Classes;

public class DeviceInfo {
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
