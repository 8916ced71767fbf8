package unnamed;

import java.util.HashMap;

/**
 * Fills the inherited shortNames and longNames maps, keyed by three-letter currency code. Every
 * entry goes in through put, so a code listed twice in one map keeps only its later value. Each
 * code should appear once per map, and the codes are kept in alphabetical order so a repeat is
 * easy to spot. The English comment after each entry translates the string and should be changed
 * along with it.
 */
public final class CurrencyNamesZhTw extends CurrencyNames {

	public CurrencyNamesZhTw() {
		// The two byte arguments go unchanged to the CurrencyNames constructor, and nothing in
		// this class reads them.
		super((byte) 4, (byte) 0);

		// #################################################################################################
		// SHORT NAMES
		// #################################################################################################

		shortNames.put("AED", "阿拉伯聯合酋長國迪拉姆"); // United Arab Emirates dirham
		// A trailing " *" marks a code that another code in this map has superseded: AZM by AZN,
		// GHC by GHS, MRO by MRU, SLL by SLE and STD by STN. For GHC, MRO, SLL and STD the text is
		// otherwise identical to the successor's, so the marker is the only thing telling the two
		// apart.
		shortNames.put("AZM", "舊亞塞拜疆馬納特 *"); // old Azerbaijani manat
		shortNames.put("AZN", "亞塞拜疆馬納特"); // Azerbaijani manat
		shortNames.put("BAM", "波斯尼亞和黑塞哥維那可兌換馬克"); // Bosnia-Herzegovina convertible mark
		shortNames.put("BBD", "巴巴多斯元"); // Barbadian dollar
		shortNames.put("BIF", "布隆迪法郎"); // Burundian franc
		shortNames.put("BWP", "博茨瓦納普拉"); // Botswanan pula
		shortNames.put("BZD", "伯利茲元"); // Belizean dollar
		shortNames.put("CRC", "哥斯達黎加科朗"); // Costa Rican colón
		shortNames.put("CVE", "佛得角埃斯庫多"); // Cape Verdean escudo
		// A trailing " €" marks a currency that was given up for the euro: CYP, HRK, ITL, MTL and
		// SIT. Their long names below say the same in words.
		shortNames.put("CYP", "塞浦路斯鎊 €"); // Cypriot pound
		shortNames.put("DJF", "吉布提法郎"); // Djiboutian franc
		shortNames.put("DOP", "多米尼加披索"); // Dominican peso
		shortNames.put("ECS", "厄瓜多爾蘇克雷"); // Ecuadorian sucre
		shortNames.put("ERN", "厄立特里亞納克法"); // Eritrean nakfa
		shortNames.put("ETB", "埃塞俄比亞比爾"); // Ethiopian birr
		shortNames.put("GEL", "格魯吉亞拉里"); // Georgian lari
		shortNames.put("GHC", "加納塞地 *"); // old Ghanaian cedi
		shortNames.put("GHS", "加納塞地"); // Ghanaian cedi
		shortNames.put("GMD", "岡比亞達拉西"); // Gambian dalasi
		shortNames.put("GTQ", "危地馬拉格查爾"); // Guatemalan quetzal
		shortNames.put("GYD", "圭亞那元"); // Guyanaese dollar
		shortNames.put("HNL", "洪都拉斯倫皮拉"); // Honduran lempira
		shortNames.put("HRK", "克羅地亞庫納 €"); // Croatian kuna
		shortNames.put("ITL", "意大利里拉 €"); // Italian lira
		shortNames.put("KES", "肯尼亞先令"); // Kenyan shilling
		shortNames.put("KMF", "科摩羅法郎"); // Comorian franc
		shortNames.put("KPW", "北韓圜"); // North Korean won
		shortNames.put("LAK", "老撾基普"); // Laotian kip
		shortNames.put("LRD", "利比里亞元"); // Liberian dollar
		shortNames.put("LSL", "萊索托洛蒂"); // Lesotho loti
		shortNames.put("MRO", "毛里塔尼亞烏吉亞 *"); // old Mauritanian ouguiya
		shortNames.put("MRU", "毛里塔尼亞烏吉亞"); // Mauritanian ouguiya
		shortNames.put("MTL", "馬耳他里拉 €"); // Maltese lira
		shortNames.put("MUR", "毛里裘斯盧比"); // Mauritian rupee
		shortNames.put("MVR", "馬爾代夫盧非亞"); // Maldivian rufiyaa
		shortNames.put("MWK", "馬拉維克瓦查"); // Malawian kwacha
		shortNames.put("MZN", "莫桑比克梅蒂卡爾"); // Mozambique metical
		shortNames.put("NGN", "尼日利亞奈拉"); // Nigerian naira
		shortNames.put("PGK", "巴布亞新畿內亞基那"); // Papua New Guinean kina
		shortNames.put("QAR", "卡塔爾里亞爾"); // Qatari rial
		shortNames.put("RWF", "盧旺達法郎"); // Rwandan franc
		shortNames.put("SAR", "沙地阿拉伯里亞爾"); // Saudi riyal
		shortNames.put("SBD", "所羅門群島元"); // Solomon Islands dollar
		shortNames.put("SCR", "塞舌爾盧比"); // Seychellois rupee
		shortNames.put("SIT", "斯洛文尼亞托拉爾 €"); // Slovenian tolar
		shortNames.put("SLE", "塞拉利昂利昂"); // Sierra Leonean leone
		shortNames.put("SLL", "塞拉利昂利昂 *"); // old Sierra Leonean leone
		shortNames.put("SOS", "索馬里先令"); // Somali shilling
		shortNames.put("SRD", "蘇里南元"); // Surinamese dollar
		shortNames.put("STD", "聖多美和普林西比多布拉 *"); // old Saint Thomas & Prince dobra
		shortNames.put("STN", "聖多美和普林西比多布拉"); // Saint Thomas & Prince dobra
		shortNames.put("SZL", "斯威士蘭里蘭吉尼"); // Lilangeni
		shortNames.put("TOP", "湯加潘加"); // Tongan pa'anga
		shortNames.put("TTD", "千里達和多巴哥元"); // Trinidad and Tobago dollar
		shortNames.put("TZS", "坦桑尼亞先令"); // Tanzanian shilling
		shortNames.put("VUV", "瓦努阿圖瓦圖"); // Vanuatuan vatu
		shortNames.put("YER", "也門里亞爾"); // Yemeni rial
		shortNames.put("ZMW", "贊比亞克瓦查"); // Zambian kwacha
		shortNames.put("ZWD", "津巴布韋元"); // Zimbabwean dollar

		// #################################################################################################
		// LONG NAMES
		// #################################################################################################

		longNames.put("AED", "阿拉伯聯合酋長國"); // United Arab Emirates
		// The two maps use overlapping codes, but neither covers the other. AUD, CHF, CNY, DEM,
		// EUR, GBP and others appear only here, while AZM, ECS, KPW and ZWD appear only among the
		// short names. A long name lists the places that use the code, separated by the
		// ideographic comma 、. Zimbabwe appears in AUD, BWP, CNY, EUR, GBP, INR, JPY, USD and ZAR,
		// so a change for a shared place has to be made in each of those lists.
		longNames.put("AUD", "澳洲、聖誕島、科科斯（基林）群島、赫德島及麥唐納群島、吉里巴斯、瑙魯、諾福克島、圖瓦盧、澳洲南極領地、津巴布韋"); // Australia, Christmas Island, Cocos (Keeling) Islands, Heard & McDonald Islands, Kiribati, Nauru, Norfolk Island, Tuvalu, Australian Antarctic Territory, Zimbabwe
		longNames.put("AZN", "亞塞拜疆"); // Azerbaijan
		longNames.put("BAM", "波斯尼亞和黑塞哥維那"); // Bosnia-Herzegovina
		longNames.put("BBD", "巴巴多斯"); // Barbados 
		longNames.put("BIF", "布隆迪"); // Burundi 
		longNames.put("BWP", "博茨瓦納、津巴布韋"); // Botswana, Zimbabwe
		longNames.put("BZD", "伯利茲"); // Belize 
		longNames.put("CHF", "瑞士、列支敦士登"); // Switzerland, Liechtenstein 
		longNames.put("CNY", "中國、津巴布韋"); // China, Zimbabwe
		longNames.put("CRC", "哥斯達黎加"); // Costa Rica 
		longNames.put("CVE", "佛得角"); // Cape Verde 
		longNames.put("CYP", "塞浦路斯（在 2008 年由 € 替換）"); // Cyprus (replaced by € in 2008) 
		longNames.put("DEM", "德國（在 2002 年由 € 取代）、科索沃、波斯尼亞和黑塞哥維那、黑山"); // Germany (replaced by € in 2002), Kosovo, Bosnia-Herzegovina, Montenegro 
		longNames.put("DJF", "吉布提"); // Djibouti 
		longNames.put("DOP", "多米尼加共和國"); // Dominican Republic 
		longNames.put("ERN", "厄立特里亞"); // Eritrea 
		longNames.put("ETB", "埃塞俄比亞"); // Ethiopia 
		longNames.put("EUR", "阿克羅蒂里和德凱利亞、安道爾、奧地利、奧蘭群島、比利時、保加利亞、克羅地亞、塞浦路斯、愛沙尼亞、芬蘭、法國、法屬圭亞那、法屬南部領地、德國、希臘、瓜地洛普、愛爾蘭、意大利、科索沃、拉脫維亞、立陶宛、盧森堡、馬耳他、馬丁尼克、馬約特、摩納哥、黑山、荷蘭、葡萄牙、留尼旺、聖巴泰勒米、法屬聖馬丁、聖皮埃與密克隆群島、聖馬力諾、斯洛伐克、斯洛文尼亞、西班牙、梵蒂岡、津巴布韋"); // Akrotiri and Dhekelia, Andorra, Austria, Åland Islands, Belgium, Bulgaria, Croatia, Cyprus, Estonia, Finland, France, French Guiana, French Southern Territories, Germany, Greece, Guadeloupe, Ireland, Italy, Kosovo, Latvia, Lithuania, Luxembourg, Malta, Martinique, Mayotte, Monaco, Montenegro, Netherlands, Portugal, Réunion, Saint Barthélemy, Saint Martin, Saint Pierre and Miquelon, San Marino, Slovakia, Slovenia, Spain, Vatican City, Zimbabwe
		longNames.put("GBP", "英國、馬恩島、澤西島、根西島、南佐治亞島與南桑威奇群島、英屬印度洋領地、特里斯坦達庫尼亞、英屬南極領地、津巴布韋"); // United Kingdom, Isle of Man, Jersey, Guernsey, South Georgia & South Sandwich Islands, British Indian Ocean Territory, Tristan da Cunha, British Antarctic Territory, Zimbabwe
		longNames.put("GEL", "格魯吉亞（阿布哈茲和南奧塞梯除外）"); // Georgia (except Abkhazia and South Ossetia)
		longNames.put("GHC", "加納 (已廢除)"); // Ghana (discontinued)
		longNames.put("GHS", "加納"); // Ghana
		longNames.put("GMD", "岡比亞"); // Gambia
		longNames.put("GTQ", "危地馬拉"); // Guatemala
		longNames.put("GYD", "圭亞那"); // Guyana 
		longNames.put("HNL", "洪都拉斯"); // Honduras 
		longNames.put("HRK", "克羅地亞（2023 年由歐元取代）"); // Croatia (replaced by Euro in 2023)
		longNames.put("INR", "印度、不丹、津巴布韋"); // India, Bhutan, Zimbabwe
		longNames.put("ITL", "意大利（在 2002 年由 € 替換）"); // Italy (replaced by € in 2002)
		longNames.put("JPY", "日本、津巴布韋"); // Japan, Zimbabwe
		longNames.put("KES", "肯尼亞"); // Kenya
		longNames.put("KMF", "科摩羅"); // Comoros
		longNames.put("LAK", "老撾"); // Laos
		longNames.put("LRD", "利比里亞"); // Liberia
		longNames.put("LSL", "萊索托"); // Lesotho
		// The long names of MRO, SLL and STD name their successor code, so they must change
		// together with MRU, SLE and STN.
		longNames.put("MRO", "毛里塔尼亞（* 自 2018 年以來已過時，由 MRU 取代）"); // Mauritania (* obsolete since 2018, replaced by MRU)
		longNames.put("MRU", "毛里塔尼亞"); // Mauritania 
		longNames.put("MTL", "馬耳他（2008 年被 € 取代）"); // Malta (replaced by € in 2008)
		longNames.put("MUR", "毛里裘斯"); // Mauritius 
		longNames.put("MVR", "馬爾代夫"); // Maldives 
		longNames.put("MWK", "馬拉維"); // Malawi 
		longNames.put("MZN", "莫桑比克"); // Mozambique 
		longNames.put("NGN", "尼日利亞"); // Nigeria 
		longNames.put("NOK", "挪威、斯瓦爾巴群島和揚馬延、鮑威特島、毛德皇后地、彼得一世島"); // Norway, Svalbard & Jan Mayen, Bouvet Island, Queen Maud Land, Peter I Island
		longNames.put("NZD", "紐西蘭、庫克群島、紐埃、皮特凱恩島、托克勞、羅斯屬地"); // New Zealand, Cook Islands, Niue, Pitcairn Islands, Tokelau, Ross Dependency
		longNames.put("PGK", "巴布亞新畿內亞"); // Papua New Guinea 
		longNames.put("QAR", "卡塔爾"); // Qatar 
		longNames.put("RWF", "盧旺達"); // Rwanda 
		longNames.put("SAR", "沙地阿拉伯"); // Saudi Arabia 
		longNames.put("SBD", "所羅門群島"); // Solomon Islands 
		longNames.put("SCR", "塞舌爾"); // Seychelles 
		longNames.put("SIT", "斯洛文尼亞（2007 年被 € 取代）"); // Slovenia (replaced by € in 2007)
		longNames.put("SLE", "塞拉利昂"); // Sierra Leone
		longNames.put("SLL", "塞拉利昂（* 法定貨幣地位截至2023年12月31日，由SLE取代）"); // Sierra Leone (* legal tender status until 2023-12-31, replaced by SLE)
		longNames.put("SOS", "索馬里（索馬里蘭除外）"); // Somalia (except Somaliland)
		longNames.put("SRD", "蘇里南"); // Suriname 
		longNames.put("STD", "聖多美和普林西比（* 自 2018 年起已過時，由 STN 取代）"); // São Tomé & Príncipe (* obsolete since 2018, replaced by STN)
		longNames.put("STN", "聖多美和普林西比"); // São Tomé & Príncipe 
		longNames.put("SZL", "斯威士蘭"); // Swaziland 
		longNames.put("TOP", "湯加"); // Tonga 
		longNames.put("TRY", "土耳其、北塞浦路斯"); // Turkey, Northern Cyprus 
		longNames.put("TTD", "千里達和多巴哥"); // Trinidad and Tobago 
		longNames.put("TZS", "坦桑尼亞"); // Tanzania 
		// The full-width semicolon separates the main list from places where the dollar is only
		// also accepted.
		longNames.put("USD", "美國、美屬薩摩亞、英屬印度洋領地、英屬維爾京群島、加勒比海荷蘭（BQ-博內爾島，聖尤斯特歇斯和薩巴）、厄瓜多爾、薩爾瓦多、關島、海地、利比里亞、馬紹爾群島、密克羅尼西亞、北馬利安納群島、帛琉、巴拿馬、波多黎各、東帝汶、特克斯和凱科斯群島、美國本土外小島嶼、美屬維爾京群島、津巴布韋；巴巴多斯（亦接受使用）、百慕達（亦接受使用）"); // United States, American Samoa, British Indian Ocean Territory, British Virgin Islands, Caribbean Netherlands (BQ - Bonaire, Sint Eustatius and Saba), Ecuador, El Salvador, Guam, Haiti, Liberia, Marshall Islands, Micronesia, Northern Mariana Islands, Palau, Panama, Puerto Rico, Timor-Leste, Turks and Caicos Islands, U.S. Outlying Islands, U.S. Virgin Islands, Zimbabwe; Barbados (also accepted), Bermuda (also accepted)
		longNames.put("VUV", "瓦努阿圖"); // Vanuatu 
		longNames.put("XAF", "喀麥隆、中非共和國、剛果共和國、乍得、赤道幾內亞、加蓬"); // Cameroon, Central African Republic, Congo, Chad, Equatorial Guinea, Gabon
		longNames.put("XCD", "安奎拉、安提瓜和巴布達、多米尼克、格林納達、蒙特塞拉特、聖基茨和尼維斯、聖盧西亞、聖文森特和格林納丁斯"); // Anguilla, Antigua & Barbuda, Dominica, Grenada, Montserrat, St. Kitts & Nevis, St. Lucia, St. Vincent & Grenadines
		longNames.put("XOF", "貝寧、布基納法索、科特迪瓦、幾內亞比紹、馬里、尼日爾、塞內加爾、多哥"); // Benin, Burkina Faso, Côte d'Ivoire, Guinea-Bissau, Mali, Niger, Senegal, Togo
		longNames.put("XPF", "法屬波利尼西亞、新喀里多尼亞、瓦利斯和富圖納群島"); // French Polynesia, New Caledonia, Wallis & Futuna Islands
		longNames.put("YER", "也門"); // Yemen 
		longNames.put("ZAR", "南非、納米比亞、萊索托、斯威士蘭、津巴布韋"); // South Africa, Namibia, Lesotho, Swaziland, Zimbabwe
		longNames.put("ZMW", "贊比亞"); // Zambia

	}
}
