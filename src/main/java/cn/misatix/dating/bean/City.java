/*
 * A plain city entry with an id and a name, nested in State.cities.
 */
package cn.misatix.dating.bean;

public class City {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
