/*
 * Static access point that hands out the app's repository singletons through each one's
 * getInstance. Course, lesson and map repositories are given their remote and local data-source
 * singletons as arguments. rest resets every repository and remote data source reached here, plus
 * YQLightLearnRepository and YQQuestionSceneRepository, which have no provider in this class. It
 * then releases the OssUploader2 singleton, so all cached state can be cleared in one call.
 */
package com.zalravia.logicprocessor.model;

import com.zalravia.base.utils.OssUploader2;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.batch.YQBatchRepository;
import com.zalravia.logicprocessor.model.commodity.YQCommodityRepository;
import com.zalravia.logicprocessor.model.config.YQCenterDotRepository;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.local.YQCourseLocalDataSource;
import com.zalravia.logicprocessor.model.course.local.YQLessonLocalDataSource;
import com.zalravia.logicprocessor.model.course.remote.YQCourseRemoteDataSource;
import com.zalravia.logicprocessor.model.course.remote.YQLessonRemoteDataSource;
import com.zalravia.logicprocessor.model.course.repository.YQCourseRepository;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQLessonRepository;
import com.zalravia.logicprocessor.model.course.repository.YQWatchLogRepository;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.exchange.YQCardExchangeRepository;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.message.YQMessageRepository;
import com.zalravia.logicprocessor.model.mission.YQMapEntryRepository;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeRepository;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.local.YQMapEntryLocalDataSource;
import com.zalravia.logicprocessor.model.mission.local.YQMapFunctionLocalDataSource;
import com.zalravia.logicprocessor.model.mission.local.YQMapLevelLocalDataSource;
import com.zalravia.logicprocessor.model.mission.local.YQMapPracticeLocalDataSource;
import com.zalravia.logicprocessor.model.mission.local.YQMapsLocalDataSource;
import com.zalravia.logicprocessor.model.mission.remote.YQMapEntryRemoteDataSource;
import com.zalravia.logicprocessor.model.mission.remote.YQMapFunctionRemoteDataSource;
import com.zalravia.logicprocessor.model.mission.remote.YQMapLevelRemoteDataSource;
import com.zalravia.logicprocessor.model.mission.remote.YQMapPracticeRemoteDataSource;
import com.zalravia.logicprocessor.model.mission.remote.YQMapsRemoteDataSource;
import com.zalravia.logicprocessor.model.order.YQOrderRepository;
import com.zalravia.logicprocessor.model.pay.YQBuyGoodsRepository;
import com.zalravia.logicprocessor.model.privilege.YQPrivilegeRepository;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.voucher.YQVoucherRepository;

public class Injection {

    /**
     * The single-argument providers below simply return their repository's getInstance result.
     * None of them take data sources.
     */
    public static YQActivityRepository provideActivityRepository() {
        return YQActivityRepository.getInstance();
    }

    public static YQBatchRepository provideBatchRepository() {
        return YQBatchRepository.getInstance();
    }

    /**
     * Returns YQBuyGoodsRepository.
     */
    public static YQBuyGoodsRepository provideBuyGoodsRespoitory() {
        return YQBuyGoodsRepository.getInstance();
    }

    public static YQCardExchangeRepository provideCardExchangeRepository() {
        return YQCardExchangeRepository.getInstance();
    }

    /**
     * Returns the YQCenterDotRepository singleton, whatever the method name suggests.
     */
    public static YQCenterDotRepository provideCenterConfigRepository() {
        return YQCenterDotRepository.getInstance();
    }

    /**
     * Returns YQCommodityRepository.
     */
    public static YQCommodityRepository provideCommdityRepository() {
        return YQCommodityRepository.getInstance();
    }

    public static YQConfigRepository provideConfigRepository() {
        return YQConfigRepository.getInstance();
    }

    /**
     * The two-source repositories receive the remote source first and the local source second.
     * rest calls getInstance with the same pair.
     */
    public static YQCourseRepository provideCourseRepository() {
        return YQCourseRepository.getInstance(YQCourseRemoteDataSource.getInstance(),
                YQCourseLocalDataSource.getInstance());
    }

    public static YQCourseShowRepository provideCourseShowRepository() {
        return YQCourseShowRepository.getInstance();
    }

    public static YQCrystalRepository provideCrystalRepository() {
        return YQCrystalRepository.getInstance();
    }

    public static YQLessonRepository provideLessonRepository() {
        return YQLessonRepository.getInstance(YQLessonRemoteDataSource.getInstance(),
                YQLessonLocalDataSource.getInstance());
    }

    /**
     * The map repositories follow the same remote-then-local pattern as course and lesson.
     */
    public static YQMapEntryRepository provideMapEntryRepository() {
        return YQMapEntryRepository.getInstance(YQMapEntryRemoteDataSource.getInstance(),
                YQMapEntryLocalDataSource.getInstance());
    }

    public static YQMapFunctionRepository provideMapFunctionRepository() {
        return YQMapFunctionRepository.getInstance(YQMapFunctionRemoteDataSource.getInstance(),
                YQMapFunctionLocalDataSource.getInstance());
    }

    public static YQMapLevelRepository provideMapLevelRepository() {
        return YQMapLevelRepository.getInstance(YQMapLevelRemoteDataSource.getInstance(),
                YQMapLevelLocalDataSource.getInstance());
    }

    public static YQMapPracticeRepository provideMapPracticeRepository() {
        return YQMapPracticeRepository.getInstance(YQMapPracticeRemoteDataSource.getInstance(),
                YQMapPracticeLocalDataSource.getInstance());
    }

    public static YQMapsRepository provideMapsRepository() {
        return YQMapsRepository.getInstance(YQMapsRemoteDataSource.getInstance(),
                YQMapsLocalDataSource.getInstance());
    }

    public static YQMessageRepository provideMessageRepository() {
        return YQMessageRepository.getInstance();
    }

    public static YQOrderRepository provideOrderRepository() {
        return YQOrderRepository.getInstance();
    }

    public static YQPrivilegeRepository providePrivilegeRepository() {
        return YQPrivilegeRepository.getInstance();
    }

    public static YQUserRepository provideUserRepository() {
        return YQUserRepository.getInstance();
    }

    public static YQVoucherRepository provideVoucherRepository() {
        return YQVoucherRepository.getInstance();
    }
    public static YQWatchLogRepository provideWatchLogRepository() {
        return YQWatchLogRepository.getInstance();
    }

    /**
     * Resets cached state in every singleton reached here. The order is remote data sources first,
     * then plain repositories, then the two-source repositories that wrap them, and finally the
     * uploader is released. A new provider should also get a reset line here, or its state will
     * survive this call.
     */
    public static void rest() {
        // Remote map, lesson and course data sources are reset before the repositories built on
        // them. YQCourseShowRepository sits in this group even though it is a repository without
        // sources.
        YQMapsRemoteDataSource.getInstance().reset();
        YQMapFunctionRemoteDataSource.getInstance().reset();
        YQMapLevelRemoteDataSource.getInstance().reset();
        YQMapEntryRemoteDataSource.getInstance().reset();
        YQMapPracticeRemoteDataSource.getInstance().reset();
        YQCourseShowRepository.getInstance().reset();
        YQLessonRemoteDataSource.getInstance().reset();
        YQCourseRemoteDataSource.getInstance().reset();

        // Repositories obtained without data-source arguments.
        YQActivityRepository.getInstance().reset();
        YQBatchRepository.getInstance().reset();
        YQVoucherRepository.getInstance().reset();
        YQConfigRepository.getInstance().reset();
        YQCommodityRepository.getInstance().reset();
        YQCrystalRepository.getInstance().reset();
        YQMessageRepository.getInstance().reset();
        YQOrderRepository.getInstance().reset();
        YQCardExchangeRepository.getInstance().reset();
        YQPrivilegeRepository.getInstance().reset();
        YQBuyGoodsRepository.getInstance().reset();

        YQUserRepository.getInstance().reset();

        // Two-source repositories are fetched with the same remote and local pair their providers
        // use, then reset.
        YQMapsRepository.getInstance(YQMapsRemoteDataSource.getInstance(),
                YQMapsLocalDataSource.getInstance()).reset();
        YQMapFunctionRepository.getInstance(YQMapFunctionRemoteDataSource.getInstance(),
                YQMapFunctionLocalDataSource.getInstance()).reset();
        YQMapLevelRepository.getInstance(YQMapLevelRemoteDataSource.getInstance(),
                YQMapLevelLocalDataSource.getInstance()).reset();
        YQMapEntryRepository.getInstance(YQMapEntryRemoteDataSource.getInstance(),
                YQMapEntryLocalDataSource.getInstance()).reset();
        YQMapPracticeRepository.getInstance(YQMapPracticeRemoteDataSource.getInstance(),
                YQMapPracticeLocalDataSource.getInstance()).reset();

        YQLessonRepository.getInstance(YQLessonRemoteDataSource.getInstance(),
                YQLessonLocalDataSource.getInstance()).reset();
        YQCourseRepository.getInstance(YQCourseRemoteDataSource.getInstance(),
                YQCourseLocalDataSource.getInstance()).reset();

        // These last repositories have no data sources. YQLightLearnRepository and
        // YQQuestionSceneRepository are reset here even though this class gives them no provider.
        YQWatchLogRepository.getInstance().reset();

        YQLightLearnRepository.getInstance().reset();

        YQCenterDotRepository.getInstance().reset();

        YQQuestionSceneRepository.getInstance().reset();
        // The uploader uses release rather than reset, and it is the last step.
        OssUploader2.getInstance().release();
    }
}
