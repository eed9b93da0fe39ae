/*
 * A callback pair that receives a string selection map, either for deletion or for a count change.
 */
package cc.belnotia.easyqueue.view;

import java.util.HashMap;

public interface DishNumTotalCallback {
	void delete(HashMap<String,String> selectMap);
	void changeDishNum(HashMap<String,String> selectMap);
}
