// Part of the replacement of the app's SOAP web service (see StubServer): the knowledge articles
// and skins the service offers, and the files it serves for them under AppWeb/ (article html and
// icon, skin background JPEG), generated at run time.
package com.garvoza.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class StubContent {

	/** 科普分类，与本地 Tb_Know_Class 的种子数据一致 */
	static final String[][] CLASSES = { { "1", "大气污染知识", "1.png" }, { "2", "健康防护", "2.png" },
			{ "3", "空气质量标准", "3.png" }, { "4", "污染来源与防治", "4.png" }, { "5", "绿色生活", "5.png" } };

	static final String ARTICLE_HTML = "index.html";
	static final String ARTICLE_ICON = "icon.png";
	static final String SKIN_IMAGE = "MainBKImage.jpg";

	/** 科普文章：ID, 分类, 标题, 摘要, 正文 */
	static final String[][] ARTICLES = {
			{ "A101", "1", "什么是PM2.5", "细颗粒物能深入肺部，是影响健康的主要污染物。",
					"PM2.5是指环境空气中空气动力学当量直径小于等于2.5微米的颗粒物，也称细颗粒物。它粒径小、比表面积大，易附带有毒有害物质，在大气中停留时间长、输送距离远。|"
							+ "细颗粒物可以进入人体支气管和肺泡，长期暴露会增加呼吸系统和心血管疾病的风险。" },
			{ "A102", "1", "臭氧污染从何而来", "近地面臭氧是阳光下生成的二次污染物，夏季午后最高。",
					"近地面的臭氧不是直接排放的，而是氮氧化物和挥发性有机物在强烈阳光照射下发生光化学反应生成的。|"
							+ "因此臭氧浓度一般在夏季、晴天的午后达到最高，夜间则明显下降。" },
			{ "A201", "2", "重污染天气如何防护", "减少户外活动，敏感人群留在室内。",
					"空气质量达到重度污染时，儿童、老年人和心脏病、呼吸系统疾病患者应留在室内，停止户外运动；一般人群也应减少户外活动。|"
							+ "外出时佩戴合格的防护口罩，回家后及时洗脸、漱口。" },
			{ "A202", "2", "如何选择防护口罩", "防护颗粒物要选合格的防护口罩，并且贴合面部。",
					"普通棉布口罩对细颗粒物的阻隔作用有限。防护颗粒物应选用标明过滤效率的防护口罩，例如KN95级别。|"
							+ "口罩要与面部贴合，漏气会大大降低防护效果；口罩受潮或呼吸阻力明显增大时应及时更换。" },
			{ "A301", "3", "空气质量指数的分级", "AQI分为六级，从优到严重污染。",
					"空气质量指数（AQI）分为六级：0～50为一级（优），51～100为二级（良），101～150为三级（轻度污染），"
							+ "151～200为四级（中度污染），201～300为五级（重度污染），大于300为六级（严重污染）。|"
							+ "级别越高，说明空气污染越严重，对健康的影响也越大。" },
			{ "A302", "3", "AQI评价哪些污染物", "AQI由六项污染物的空气质量分指数得出。",
					"按照《环境空气质量指数（AQI）技术规定》（HJ 633-2012），参与评价的污染物为二氧化硫、二氧化氮、PM10、PM2.5、一氧化碳和臭氧六项。|"
							+ "先计算每项污染物的空气质量分指数（IAQI），其中最大的即为AQI；AQI大于50时，IAQI最大的污染物为首要污染物。" },
			{ "A401", "4", "城市颗粒物的主要来源", "机动车、工业、燃煤和扬尘是颗粒物的主要来源。",
					"城市大气颗粒物主要来自机动车尾气、工业生产、燃煤、建筑施工和道路扬尘、餐饮油烟以及秸秆焚烧等。|"
							+ "其中一部分是直接排放的，另一部分由二氧化硫、氮氧化物等气态污染物在大气中转化生成。" },
			{ "A402", "4", "盆地地形与冬季污染", "静稳天气和逆温使污染物不易扩散。",
					"成都位于四川盆地西部，四周山地环绕，冬季风速小、静稳天气多，常出现逆温。|"
							+ "在这样的气象条件下，污染物不容易扩散，容易累积形成污染过程。" },
			{ "A501", "5", "绿色出行减少排放", "多乘公共交通，短途步行或骑行。",
					"机动车尾气是城市空气污染的重要来源。出行时尽量选择地铁、公交，短途步行或骑自行车。|"
							+ "必须开车时，合理规划路线，避免长时间怠速，定期保养车辆。" },
			{ "A502", "5", "节约能源也是治气", "节约用电、用气，就是减少污染物排放。",
					"发电和供热都会消耗能源、排放污染物。随手关灯，空调温度设置合理，选用节能电器，都能减少排放。|"
							+ "少用一次性用品、做好垃圾分类，同样有助于改善空气质量。" } };

	/** 皮肤：ID, 名称, 上部颜色, 下部颜色 */
	static final Object[][] SKINS = { { "1", "蓝天", new Color(0x3A7BD5), new Color(0xA8D8F0) },
			{ "2", "晚霞", new Color(0xE0663A), new Color(0x5A2A6E) },
			{ "3", "竹林", new Color(0x2E7D32), new Color(0xC5E1A5) } };

	private StubContent() {
	}

	static String articleWebUri(String id) {
		return "Articles/" + id + "/";
	}

	static String skinWebUri(String id) {
		return "Skin/" + id + "/";
	}

	/** AppWeb/ 下的文件内容，路径未知时为 null；路径中的 . 和 .. 先按网站的做法解析 */
	static byte[] file(String path) throws IOException {
		try {
			path = new URI(null, null, path, null).normalize().getPath();
		} catch (URISyntaxException e) {
			return null;
		}
		for (String[] article : ARTICLES) {
			if (path.equals(articleWebUri(article[0]) + ARTICLE_HTML)) {
				return html(article).getBytes(StandardCharsets.UTF_8);
			}
			if (path.equals(articleWebUri(article[0]) + ARTICLE_ICON)) {
				int cls = Integer.parseInt(article[1]);
				Color color = Color.getHSBColor(cls / 5.0f, 0.6f, 0.85f);
				return image(96, 96, color, color.darker(), "png");
			}
		}
		for (Object[] skin : SKINS) {
			if (path.equals(skinWebUri((String) skin[0]) + SKIN_IMAGE)) {
				return image(480, 800, (Color) skin[2], (Color) skin[3], "jpg");
			}
		}
		return null;
	}

	private static String html(String[] article) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(article[2]).append("</title></head><body><h3>").append(article[2]).append("</h3>");
		for (String paragraph : article[4].split("\\|")) {
			sb.append("<p>").append(paragraph).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	/** 由上到下渐变的图片 */
	private static byte[] image(int width, int height, Color top, Color bottom, String format) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			float t = y / (float) (height - 1);
			int rgb = new Color(mix(top.getRed(), bottom.getRed(), t), mix(top.getGreen(), bottom.getGreen(), t),
					mix(top.getBlue(), bottom.getBlue(), t)).getRGB();
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private static int mix(int a, int b, float t) {
		return Math.round(a + (b - a) * t);
	}
}
