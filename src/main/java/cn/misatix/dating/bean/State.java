/*
 * The middle level of the region tree: a state with its id, its name and its list of cities.
 */
package cn.misatix.dating.bean;

import java.util.List;

public class State {
    private long id;
    private String name;
    private List<City> cities;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
