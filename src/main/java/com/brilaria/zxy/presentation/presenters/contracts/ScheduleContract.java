/*
 * The schedule view can render schedules, curriculum lists, the current curriculum and courses,
 * and has separate handlers for when there is no curriculum and when there is no course. The
 * presenter exposes only getCourses.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

import java.util.List;

public interface ScheduleContract
{
    interface View extends IView
    {
        void  renderSchedule(List<ScheduleEntity> entities);

        void renderCurriculums(List<CurriculumEntity> entities);

        void renderNowCurriculum(CurriculumEntity entity);

        void renderCourses(List<CourseEntity> entities);

        void handleNoCurriculum();

        void handleNoCourse();
    }

    interface Presenter extends IPresenter<View>
    {
        void getCourses();
    }
}
