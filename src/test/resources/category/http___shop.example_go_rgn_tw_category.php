{"title":"Categories",
 "topList":[{"catId":50010,"parentCatId":0,"catName":"Scarves"},{"catId":50020,"parentCatId":0,"catName":"Dresses"}],
 "secondList":[{"catId":50011,"parentCatId":50010,"catName":"Silk scarves"},{"catId":50021,"parentCatId":50020,"catName":"Summer dresses"}],
 "thirdList":[{"catId":50012,"parentCatId":50011,"catName":"Long scarves","keyword":"long silk scarf"},{"catId":50013,"parentCatId":50011,"catName":"Square scarves","keyword":"square silk scarf"}]}
