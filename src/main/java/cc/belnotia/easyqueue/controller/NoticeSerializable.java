/*
 * Serializable wrapper carrying one list of string-keyed maps inside a serializable object.
 */
package cc.belnotia.easyqueue.controller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 提交提醒
 */
public class NoticeSerializable implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<HashMap<String, String>> _mBookNoticeMap;

}
