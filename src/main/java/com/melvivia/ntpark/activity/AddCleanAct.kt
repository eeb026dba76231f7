/*
 * Runs a form screen that collects a record (a position picked in a dialog, the current location
 * and its address text, free text and up to a grid of photos) and posts it to the server. Camera
 * photos are watermarked, added to the PhotoController and uploaded at once. Each finished upload
 * is appended to listPics only while its local path is still selected. Deleting a photo or
 * returning from the viewer prunes listPics by path. On submit the uploaded names are joined with
 * commas, and submission needs a location fix and a selected position.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.bean.YhRecordVo
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.TenderPostionDlg
import com.melvivia.ntpark.dialog.inter.OnDisListener
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.Helper
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.LocationUtls
import com.melvivia.ntpark.util.ULog
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import java.io.File
import java.util.ArrayList

class AddCleanAct:BaseActivity(),ImageWithAddAdapter.PickImageListener,OnDisListener,LocationListener,AdapterView.OnItemClickListener{

	/**
	 * Dialog id matched in onDismiss to recognise the position dialog.
	 */
	private val dlg_position=101
	private var mGridItemWidth: Int = 0
	lateinit var imgAdapter: ImageWithAddAdapter
	lateinit var mPhotoController: PhotoController
	lateinit var positionDlg: TenderPostionDlg
	/**
	 * Server results of finished uploads; each entry's filePath holds the local path, so it can be
	 * matched against the controller's selection.
	 */
	lateinit var listPics:ArrayList<UploadFileDataBean>
	/**
	 * Set only in onLocationChanged; readers check isInitialized first, because reading an unset
	 * lateinit throws.
	 */
	lateinit var curPosition: Location

	/**
	 * Shows the selected position's name in tv_yhdw; doSubmit later requires both that text and
	 * the dialog's selection.
	 */
	override fun onDismiss(code: Int, dlg_id: Int) {
		if (dlg_id==dlg_position){
			var view = findViewById<TextView>(R.id.tv_yhdw)
			view.text = positionDlg.getSelect().name
		}
	}

	/**
	 * Each fix replaces curPosition and rewrites the address text, which doSubmit sends as the
	 * address and the camera result uses in the watermark.
	 */
	override fun onLocationChanged(location: Location?) {
		curPosition = location!!
		ULog.error("AddCleanAct test:" + curPosition.getLatitude())
		var view = findViewById<TextView>(R.id.tv_dqdw)
		view.text = LocationUtls.convertAddress(this,location)
	}

	override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
	}

	override fun onProviderEnabled(provider: String?) {
	}

	override fun onProviderDisabled(provider: String?) {
	}

	override fun onPickImage() {
		getPicture()
	}

	/**
	 * Entries whose local path is no longer selected are dropped, so a deleted photo's name is not
	 * sent on submit.
	 */
	override fun onDelete(position: Int) {
		mPhotoController.removeImage(position)
		imgAdapter.setPhotoController(mPhotoController)
		listPics.retainAll { mPhotoController.isSelected(it.filePath) }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
			setContentView(R.layout.act_add_clean)
			var head = findViewById<ActionBarView>(R.id.ab_head)
			head.iv_left.setOnClickListener(object :View.OnClickListener{
				override fun onClick(view: View?) {
					finish()
				}
			})
		// Three cells per row after subtracting 10 dp; e.g. 1080 px wide at density 3 gives (1080
		// - 30) / 3 = 350 px.
		mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
		mPhotoController = PhotoController(3)
		imgAdapter = ImageWithAddAdapter(this,mGridItemWidth)
		imgAdapter.setPhotoController(mPhotoController)
		imgAdapter.setListener(this)
		var gv = findViewById<GridView4ScrollView>(R.id.gv)
		gv.adapter = imgAdapter
		listPics = ArrayList()
		positionDlg = TenderPostionDlg(this)
		positionDlg.setOndissmissListener(this)
		var gv2 = findViewById<GridView4ScrollView>(R.id.gv)
		// This is the same grid as above; item taps open the photo viewer.
		gv2.onItemClickListener = this
		// The warning stays visible unless location permission is already granted.
		if (LocationUtls.hasLocationPermission(this)){
			var warn = findViewById<View>(R.id.lay_warn)
			warn.visibility = View.GONE
		}
		// Registers this activity for location updates; onDestroy removes them again.
		LocationUtls.initLocalLibView(this, this)

		var submit = findViewById<NormalButton>(R.id.btn_submit)
		submit.setOnClickListener(object :View.OnClickListener{
			override fun onClick(view: View?) {
				doSubmit()
			}
		})
		var li_yhdw = findViewById<TextView>(R.id.tv_yhdw)
		li_yhdw.setOnClickListener(object:View.OnClickListener{
			override fun onClick(view: View?) {
				positionDlg.show()
			}
		})

		var date = findViewById<TextView>(R.id.tv_date)
		date.text = DateUtil.getTodayDate()
		var tv_bid = findViewById<TextView>(R.id.tv_bid)
		tv_bid.text = TokenUtil.userTenderBean.getTenderName()
	}

	override fun onDestroy() {
		super.onDestroy()
		LocationUtls.removeUpdate(this)
	}

	/**
	 * Photos are checked first, so a missing photo gives its own hint before the missing-data
	 * hint.
	 */
	private fun doSubmit() {
		var bid = findViewById<TextView>(R.id.tv_bid).text.toString().trim()
		var yhdw = findViewById<TextView>(R.id.tv_yhdw).text.toString().trim()
		var dqdw = findViewById<TextView>(R.id.tv_dqdw).text.toString().trim()
		var path = getImagePath()
		if (TextUtils.isEmpty(path)){
			Util.toast(this, R.string.hint_sczp)
			return
		}
		if (TextUtils.isEmpty(bid) ||
				TextUtils.isEmpty(yhdw) ||
				TextUtils.isEmpty(dqdw) ||
				positionDlg.getSelect()==null ||
				!this::curPosition.isInitialized){
			Util.toast(this, R.string.hint_data_ys)
			return
		}
		var dto = YhRecordVo()
		dto.setAddress(dqdw)
		var yhnr = findViewById<EditText>(R.id.tv_yhnr).text.toString().trim()
		dto.setContent(yhnr)
		dto.setCreateBy(TokenUtil.user.userName)
		dto.setDeptId(TokenUtil.user.dept.deptId)
		dto.setImgPath(path)
		dto.setLatitude(curPosition.getLatitude().toString())
		dto.setLongitude(curPosition.getLongitude().toString())
		var select = positionDlg.getSelect()
		dto.setPositionId(select.getId())
		var userTenderBean = TokenUtil.userTenderBean
		dto.setTenderId(userTenderBean.getTenderId())

		// On CODE_OK the server message is shown and the screen closes; otherwise only the message
		// is shown. Errors and cancels are ignored.
		var hb = RequestHB(dto);
		var info = hb.getRequestInfo("https://203.0.113.10/api/daily/bj", RequestHB.POST);
		OKHttpHelper.sendRequest(info, object:ICallback{
			override fun onSuccess(info: RequestInfo?, response: ResponseInfo?) {
				try {
					var type_s = object : TypeToken<ResultMd>() {

					}.getType()
					// A null or unparsable response throws here and is only logged by the catch.
					var javaBean = JsonHelper.parseObject<ResultMd>(response?.response, type_s)!!
					if (ResultMd.CODE_OK == javaBean.code){
						Util.toast(this@AddCleanAct, javaBean.msg)
						finish()
					}else{
						Util.toast(this@AddCleanAct, javaBean.msg)
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			override fun onCancel(requestInfo: RequestInfo?) {
			}

			override fun onCache(requestInfo: RequestInfo?, response: ResponseInfo?) {
			}

			override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
			}
		})

	}

	val CAMERA_PHOTO = 103
	lateinit var mPhotoFile: File
	/**
	 * The file is kept in a field so onActivityResult can find it after the camera returns.
	 */
	private fun takePhoto(requestCode: Int) {
		mPhotoFile = Helper.getCameraPhotoFile()
		WaterUtil.takePhoto(requestCode, this, mPhotoFile)
	}

	private fun getPicture() {
		ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue, object :ActionSheetDialog.OnSheetItemClickListener{
					override fun onClick(which: Int) {
						takePhoto(CAMERA_PHOTO)
					}

				}).show()
	}


	/**
	 * Joins names with a trailing comma and then cuts it off; e.g. a.jpg and b.jpg give
	 * "a.jpg,b.jpg". An empty list gives "", which doSubmit treats as having no photo.
	 */
	private fun getImagePath():String{
		if (DataUtil.isEmpty(listPics)){
			return ""
		}
		var buff = StringBuilder()
		for (data in listPics){
			buff.append( data.getFileName())
			buff.append(",")
		}
		return buff.substring(0, buff.length-1)
	}

	val IMAGE_DETAIL_CODE = 101
	/**
	 * The viewer works on the controller and returns it under IMAGE_DETAIL_CODE.
	 */
	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		PhotoViewerActivity.runActivityForResult(this, mPhotoController, position,false, IMAGE_DETAIL_CODE)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == IMAGE_DETAIL_CODE) {
			// Keeps the current controller if the result has no "photos" extra or it is of another
			// type.
			mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
			imgAdapter.setPhotoController(mPhotoController)
			listPics.retainAll { mPhotoController.isSelected(it.filePath) }
		} else if (requestCode == CAMERA_PHOTO) {
			// Guards against a camera result arriving when no photo file was set in this instance.
			if (this::mPhotoFile.isInitialized) {
				if (resultCode == Activity.RESULT_OK){
					var photoUri = FileProviderUtils.uriFromFile(this, mPhotoFile)
					var filePath = mPhotoFile.absolutePath
					// Watermarks the photo with coordinates and the address text when a fix
					// exists, otherwise without them.
					if (this::curPosition.isInitialized) {
						WaterUtil.makePhoto(this,photoUri, filePath, curPosition.getLatitude(), curPosition.getLongitude(), findViewById<TextView>(R.id.tv_dqdw).text.toString())
					} else {
						WaterUtil.makePhoto(this, photoUri, filePath)
					}
					addPhoto2SelectedList()
				}else{
					// A cancelled or failed capture leaves no photo, so its file is removed.
					mPhotoFile.delete()
				}

			}
		}
	}

	/**
	 * The path is added to the controller before uploading, so the upload callback's isSelected
	 * check passes unless the photo is deleted in the meantime.
	 */
	private fun addPhoto2SelectedList() {
		mPhotoController.addImage(mPhotoFile.path)
		uploadImage(mPhotoFile.path)
		imgAdapter.setPhotoController(mPhotoController)
	}

	private fun uploadImage(fileName:String) {
		var hb = RequestHB<Any>()
		var info = hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName)
		OKHttpHelper.sendRequest(info, object:ICallback{
			override fun onSuccess(info: RequestInfo?, response: ResponseInfo?) {
				try {
					var type_s = object : TypeToken<UploadFileDataBean>() {

					}.getType()
					var javaBean = JsonHelper.parseObject<UploadFileDataBean>(response?.response, type_s)!!
					if (ResultMd.CODE_OK == javaBean.code){
						// The local path replaces filePath so the retainAll calls can match this
						// entry to the controller.
						javaBean.filePath = fileName
						// A photo removed while its upload was in flight is not added.
						if (mPhotoController.isSelected(fileName)) listPics.add(javaBean)
					} else {
						// Marks the image as failed in the grid; the same happens on a parse
						// exception or a network error.
						imgAdapter.uploadFailed(fileName)
					}
				} catch (e: Exception) {
					e.printStackTrace()
					imgAdapter.uploadFailed(fileName)
				}
			}

			override fun onCancel(requestInfo: RequestInfo?) {
			}

			override fun onCache(requestInfo: RequestInfo?, response: ResponseInfo?) {
			}

			override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
				imgAdapter.uploadFailed(fileName)
			}
		})

	}
}
