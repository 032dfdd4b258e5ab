package com.bratania.survey.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratania.survey.record.SurveyPointState;

/**
 * 记录点信息基类fragment
 */
public abstract class BaseRecordPointFragment extends Fragment
{

	/**
	 * 设置点内容
	 *
	 * @param pointState  the surveyPointState
	 */
	public abstract void setRecord(SurveyPointState pointState);

	/**
	 * 设置顶部内容
	 *
	 * @param content the content
	 */
	public abstract void setHeaderText(String content);

	/**
	 * 内容View.
	 */
	protected View contentView = null;
}
