/*
 * Close to ScheduleContract, but this view renders a single curriculum rather than a list and has
 * no schedule rendering. It keeps the same no-curriculum and no-course handlers and the single
 * getCourses call.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

import java.util.List;

/**
 * used for performing android syllabus calling
 *
 */
public interface SyllabusContract
{
    public interface Presenter extends IPresenter<View>
    {
        void getCourses();
    }

    public interface View extends IView
    {
        void renderCurriculum(CurriculumEntity entity);

        void renderCourses(List<CourseEntity> entities);

        void handleNoCurriculum();

        void handleNoCourse();
    }
}
